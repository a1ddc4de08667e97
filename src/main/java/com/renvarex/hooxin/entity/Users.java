/*
 * A user record mapped to the "users" table through @Table, with @Id marking _id as the key and
 * @Column naming each field's column. It holds the phone, password, user name, sex, type and a set
 * of qr_ profile fields such as nickname, email, company, job title, URL, address and image path.
 * It has no logic: each accessor reads or writes its field directly, and the mapping layer relies
 * on these annotations.
 */
package com.renvarex.hooxin.entity;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;

@Table(name="users") 
public class Users {

    /**
     * _id is a primitive int, so a new Users object has key 0 until set_id is called or a stored
     * row fills it.
     */
    @Id
    @Column(name="_id")
    private int _id;
    
    @Column(name="phone")
    private String phone;
    
    /**
     * The password has a getter-less column here; no accessor reads or writes it, so only the
     * mapping layer fills it.
     */
    @Column(name="password")
    private String password;
    
    @Column(name="uname")
    private String uname;
    
    @Column(name="sex")
    private String sex;
    
    @Column(name="qr_nick")
    private String qr_nick;
    
    @Column(name="qr_email")
    private String qr_email;
    
    @Column(name="qr_qq")
    private String qr_qq;
    
    @Column(name="qr_gongsi")
    private String qr_gongsi;
    
    @Column(name="qr_zhiwei")
    private String qr_zhiwei;
    
    @Column(name="qr_url")
    private String qr_url;
    
    @Column(name="qr_address")
    private String qr_address;
    
	/**
	 * The column name keeps the mixed-case qr_imagePath spelling, so queries on this column must
	 * use that exact name.
	 */
	@Column(name="qr_imagePath")
    private String qr_imagePath;
	
	/**
	 * The type is stored as free text; nothing here limits its values.
	 */
	@Column(name="type")
    private String type;

	public String getPhone() {
		    return phone;
		}
	 public void setPhone(String phone) {
		    this.phone = phone;
		}
	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The underscore name get_id follows the _id field so that accessor and column match.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	
	public String getQr_nick() {
		return qr_nick;
	}

	public void setQr_nick(String qr_nick) {
		this.qr_nick = qr_nick;
	}

	public String getQr_email() {
		return qr_email;
	}

	public void setQr_email(String qr_email) {
		this.qr_email = qr_email;
	}

	public String getQr_qq() {
		return qr_qq;
	}

	public void setQr_qq(String qr_qq) {
		this.qr_qq = qr_qq;
	}

	public String getQr_gongsi() {
		return qr_gongsi;
	}

	public void setQr_gongsi(String qr_gongsi) {
		this.qr_gongsi = qr_gongsi;
	}

	public String getQr_zhiwei() {
		return qr_zhiwei;
	}

	public void setQr_zhiwei(String qr_zhiwei) {
		this.qr_zhiwei = qr_zhiwei;
	}

	public String getQr_url() {
		return qr_url;
	}

	public void setQr_url(String qr_url) {
		this.qr_url = qr_url;
	}

	public String getQr_address() {
		return qr_address;
	}

	public void setQr_address(String qr_address) {
		this.qr_address = qr_address;
	}

	public String getQr_imagePath() {
		return qr_imagePath;
	}

	public void setQr_imagePath(String qr_imagePath) {
		this.qr_imagePath = qr_imagePath;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
