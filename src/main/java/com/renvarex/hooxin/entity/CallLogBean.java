/*
 * Holds one call-log row as plain data set field by field; id and type can only be written here,
 * and the getters return exactly what was stored, with no parsing of number or date.
 */
package com.renvarex.hooxin.entity;

/**
 * 一条通话记录
 */
public class CallLogBean {
    private int id;
    private String number;
    private String name;
    private int type;
    private String date;
    /** 本地备注名，有则优先显示 */
    private String detail;

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }
}
