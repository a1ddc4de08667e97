/*
 * Declares RelateBean, a read-only Serializable coupon item whose values are all Strings. It
 * shares id, getid, title and the date fields with a coupon list item but has no code or get_over,
 * and it is not a subclass of PagelistBean.
 */
package com.renvarex.hooxin.entity;

import java.io.Serializable;

/**
 * 用券后关联推荐的卡券，列表项由 "relate" 解析为 RelateBean。
 */
public class MyRelateCoupons {

    public static class RelateBean implements Serializable {
        private String id;
        private String getid;
        private String pphone;
        private String hxname;
        private String title;
        private String start_dt;
        private String end_dt;

        public String getId() {
            return id;
        }

        public String getGetid() {
            return getid;
        }

        public String getPphone() {
            return pphone;
        }

        public String getHxname() {
            return hxname;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_dt() {
            return start_dt;
        }

        public String getEnd_dt() {
            return end_dt;
        }
    }
}
