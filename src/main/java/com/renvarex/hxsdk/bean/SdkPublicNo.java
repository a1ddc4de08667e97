/*
 * Maps one row of the "SdkPublicNo" table through the @Table, @Id and @Column annotations, keyed
 * by the integer _id and holding a phone, a menu list kept as a JSON string, and an owning
 * user_id; it has only plain getters and setters.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;

@Table(name = "SdkPublicNo")
public class SdkPublicNo {

    @Id
    @Column(name = "_id")
    private int _id;

    @Column(name = "phone")
    private String phone;

    @Column(name = "listMenuJson")
    private String listMenuJson;

    @Column(name = "user_id")
    private String user_id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getListMenuJson() {
        return listMenuJson;
    }

    public void setListMenuJson(String listMenuJson) {
        this.listMenuJson = listMenuJson;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
