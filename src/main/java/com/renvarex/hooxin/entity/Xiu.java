/*
 * Holds one call-show entry as read from a parsed list. type and start_flag are kept as ints,
 * while file_type stays a String, so file_type checks must compare against the text "0" or "1".
 * Only file_type, start_flag and vtime have setters, so only those three can be changed locally
 * after loading.
 */
package com.renvarex.hooxin.entity;

import java.io.Serializable;

/**
 * 来电秀（usershow/sel 的 "d" 列表项）
 */
public class Xiu implements Serializable {
    private int id;
    /** 1 个人秀，2 商家秀 */
    private int type;
    /** "0" 图片，"1" 视频 */
    private String file_type;
    private String title;
    private String name;
    /** 1 使用中 */
    private int start_flag;
    private String vtime;
    private String pfid;
    private String fid;
    private String cover;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public int getStart_flag() {
        return start_flag;
    }

    public void setStart_flag(int start_flag) {
        this.start_flag = start_flag;
    }

    public String getVtime() {
        return vtime;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public String getPfid() {
        return pfid;
    }

    public String getFid() {
        return fid;
    }

    public String getCover() {
        return cover;
    }
}
