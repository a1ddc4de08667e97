/*
 * Declares the coupon list item PagelistBean, whose String fields have getters only, so they are
 * meant to be filled by a parser rather than by setters. The outer class holds no fields of its
 * own. Every value, dates and the get_over flag included, stays a String, so callers compare
 * against text such as "1".
 */
package com.renvarex.hooxin.entity;

import java.io.Serializable;

/**
 * 卡券列表的应答模型，列表项由 "pagelist" 解析为 PagelistBean。
 */
public class MyCouponsModel {

    /**
     * Serializable, so an item can be put into an Intent or Bundle extra as is.
     */
    public static class PagelistBean implements Serializable {
        private String id;
        private String pphone;
        private String hxname;
        private String title;
        private String start_dt;
        private String end_dt;
        private String code;
        private String getid;
        /** "1" 表示已领完 */
        private String get_over;

        public String getId() {
            return id;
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

        public String getCode() {
            return code;
        }

        public String getGetid() {
            return getid;
        }

        public String getGet_over() {
            return get_over;
        }
    }
}
