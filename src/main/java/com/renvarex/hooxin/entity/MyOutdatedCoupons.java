/*
 * Wraps a response's pagelist array; getPagelist returns the stored list itself, or null if it was
 * never filled.
 */
package com.renvarex.hooxin.entity;

import java.util.ArrayList;

/**
 * 即将过期/商家卡券的应答模型（整个应答解析为本类）。
 * PagelistBean 是 MyCouponsModel.PagelistBean 的一种，用券界面按后者取用。
 */
public class MyOutdatedCoupons {

    private ArrayList<PagelistBean> pagelist;

    public ArrayList<PagelistBean> getPagelist() {
        return pagelist;
    }

    public static class PagelistBean extends MyCouponsModel.PagelistBean {
    }
}
