/*
 * Plain holder with three nested levels: GuanZhuGZHModel wraps a CpinfoBean, which wraps a
 * DetailBean. Each level has only fields, getters, setters and a toString. Values pass in through
 * the setters and out through the getters with no checks, defaults or conversion. Every text
 * field, including number-like and time-like ones, therefore stays a String, and any unset field
 * reads as null. The toString methods chain downward, so printing the outer object prints the
 * whole tree.
 */
package com.renvarex.hxsdk.bean;

public class GuanZhuGZHModel {

    private String s;
    private String m;
    /**
     * Held by reference and null until set. Chaining getCpinfo().getDetail() on an unset value
     * throws NullPointerException, so check each level first.
     */
    private CpinfoBean cpinfo;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public CpinfoBean getCpinfo() {
        return cpinfo;
    }

    public void setCpinfo(CpinfoBean cpinfo) {
        this.cpinfo = cpinfo;
    }


    /**
     * String concatenation turns a null cpinfo into the text null. Otherwise cpinfo's own toString
     * runs, which in turn calls DetailBean's toString, so one call renders all three levels.
     */
    @Override
    public String toString() {
        return "GuanZhuGZHModel [s=" + s + ", m=" + m + ", cpinfo=" + cpinfo
                + "]";
    }

    /**
     * Static nested, so it can be created and filled without an enclosing GuanZhuGZHModel
     * instance. Its cid is a String, while CouponsModel keeps cid as an Integer. Moving a value
     * between them needs an explicit parse, which fails on non-numeric text.
     */
    public static class CpinfoBean {
        private String s;
        private String code;
        private String cid;
        private String getid;
        /**
         * Follows the same null rule as the outer cpinfo: a missing detail reads as null, and
         * toString prints it as null instead of failing.
         */
        private DetailBean detail;

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getGetid() {
            return getid;
        }

        public void setGetid(String getid) {
            this.getid = getid;
        }

        /**
         * Returns the very DetailBean object that was set, so changes made through it are also
         * seen by this CpinfoBean.
         */
        public DetailBean getDetail() {
            return detail;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        /**
         * Fields print in declaration order, and the detail part comes from DetailBean's own
         * toString.
         */
        @Override
        public String toString() {
            return "CpinfoBean [s=" + s + ", code=" + code + ", cid=" + cid
                    + ", getid=" + getid + ", detail=" + detail + "]";
        }

        /**
         * Static nested inside CpinfoBean, so it is referenced as
         * GuanZhuGZHModel.CpinfoBean.DetailBean and needs no enclosing instance. It repeats
         * several fields that CouponsModel also has, such as title, cover, use_rule, start_dt,
         * end_dt, holiday_use and hxname, all kept here as Strings.
         */
        public static class DetailBean {
            private String id;
            private String title;
            private String cover;
            private String use_rule;
            /**
             * datetime and the other time fields (start_dt, end_dt, forbit_dt, offshelve_dt) are
             * raw Strings with no format enforced, so comparisons must parse them first.
             */
            private String datetime;
            private String phone;
            /**
             * numbers, send_num, used_num and get_num are held as Strings. Any arithmetic on them
             * needs a parse that handles null and non-numeric text.
             */
            private String numbers;
            /**
             * audit_flag, forbidden, shelve and del_flag are Strings as well. Tests on them
             * compare text, for example with equals, rather than numbers or booleans.
             */
            private String audit_flag;
            private String pid;
            private String start_dt;
            private String end_dt;
            /**
             * Declared as Object, so it accepts any value. Callers must check its runtime type
             * before casting, because a wrong cast throws ClassCastException.
             */
            private Object qr_code;
            private String send_num;
            private String used_num;
            private String get_num;
            private String hxname;
            private String audit_mark;
            private String forbidden;
            private String holiday_use;
            private String publish_path;
            private String shelve;
            private String forbit_reason;
            private String forbit_dt;
            private String offshelve_dt;
            private String del_flag;
            private String relate_coupon;


            /**
             * This id belongs to the detail record and is separate from pid here and from cid and
             * getid on CpinfoBean. Nothing in these classes links them.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getUse_rule() {
                return use_rule;
            }

            public void setUse_rule(String use_rule) {
                this.use_rule = use_rule;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getNumbers() {
                return numbers;
            }

            public void setNumbers(String numbers) {
                this.numbers = numbers;
            }

            public String getAudit_flag() {
                return audit_flag;
            }

            public void setAudit_flag(String audit_flag) {
                this.audit_flag = audit_flag;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getStart_dt() {
                return start_dt;
            }

            public void setStart_dt(String start_dt) {
                this.start_dt = start_dt;
            }

            public String getEnd_dt() {
                return end_dt;
            }

            public void setEnd_dt(String end_dt) {
                this.end_dt = end_dt;
            }

            public Object getQr_code() {
                return qr_code;
            }

            /**
             * The input is not type-checked: whatever is passed, including null, is stored as is.
             */
            public void setQr_code(Object qr_code) {
                this.qr_code = qr_code;
            }

            public String getSend_num() {
                return send_num;
            }

            public void setSend_num(String send_num) {
                this.send_num = send_num;
            }

            public String getUsed_num() {
                return used_num;
            }

            public void setUsed_num(String used_num) {
                this.used_num = used_num;
            }

            public String getGet_num() {
                return get_num;
            }

            public void setGet_num(String get_num) {
                this.get_num = get_num;
            }

            public String getHxname() {
                return hxname;
            }

            public void setHxname(String hxname) {
                this.hxname = hxname;
            }

            public String getAudit_mark() {
                return audit_mark;
            }

            public void setAudit_mark(String audit_mark) {
                this.audit_mark = audit_mark;
            }

            public String getForbidden() {
                return forbidden;
            }

            public void setForbidden(String forbidden) {
                this.forbidden = forbidden;
            }

            public String getHoliday_use() {
                return holiday_use;
            }

            public void setHoliday_use(String holiday_use) {
                this.holiday_use = holiday_use;
            }

            public String getPublish_path() {
                return publish_path;
            }

            public void setPublish_path(String publish_path) {
                this.publish_path = publish_path;
            }

            public String getShelve() {
                return shelve;
            }

            public void setShelve(String shelve) {
                this.shelve = shelve;
            }

            public String getForbit_reason() {
                return forbit_reason;
            }

            public void setForbit_reason(String forbit_reason) {
                this.forbit_reason = forbit_reason;
            }

            public String getForbit_dt() {
                return forbit_dt;
            }

            public void setForbit_dt(String forbit_dt) {
                this.forbit_dt = forbit_dt;
            }

            public String getOffshelve_dt() {
                return offshelve_dt;
            }

            public void setOffshelve_dt(String offshelve_dt) {
                this.offshelve_dt = offshelve_dt;
            }

            public String getDel_flag() {
                return del_flag;
            }

            public void setDel_flag(String del_flag) {
                this.del_flag = del_flag;
            }

            public String getRelate_coupon() {
                return relate_coupon;
            }

            public void setRelate_coupon(String relate_coupon) {
                this.relate_coupon = relate_coupon;
            }

            /**
             * Prints every field in declaration order. A null field appears as null, and qr_code
             * appears through its own toString.
             */
            @Override
            public String toString() {
                return "DetailBean [id=" + id + ", title=" + title + ", cover="
                        + cover + ", use_rule=" + use_rule + ", datetime="
                        + datetime + ", phone=" + phone + ", numbers="
                        + numbers + ", audit_flag=" + audit_flag + ", pid="
                        + pid + ", start_dt=" + start_dt + ", end_dt="
                        + end_dt + ", qr_code=" + qr_code + ", send_num="
                        + send_num + ", used_num=" + used_num + ", get_num="
                        + get_num + ", hxname=" + hxname + ", audit_mark="
                        + audit_mark + ", forbidden=" + forbidden
                        + ", holiday_use=" + holiday_use + ", publish_path="
                        + publish_path + ", shelve=" + shelve
                        + ", forbit_reason=" + forbit_reason + ", forbit_dt="
                        + forbit_dt + ", offshelve_dt=" + offshelve_dt
                        + ", del_flag=" + del_flag + ", relate_coupon="
                        + relate_coupon + "]";
            }
        }
    }
}
