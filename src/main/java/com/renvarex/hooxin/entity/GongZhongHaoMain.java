/*
 * A public-account contact that extends SdkContacts and is mapped to the "gongzhonghao" table
 * through @Table and @Column, with each field tied to the column named in its annotation. It adds
 * a nickname, an intro, a followed marker, an owning company code and name, and a receive-message
 * flag. Its only logic is getRealName, which picks the name shown for the account.
 */
package com.renvarex.hooxin.entity;

import com.ab.util.AbStrUtil;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Table;

/**
 * 公众号数据库管理
 * 
 */
@Table(name="gongzhonghao")
public class GongZhongHaoMain extends SdkContacts {
    /**
     * 公众号昵称
     */
    @Column(name="hxname")
    private String hxname;

    /**
     * 公众号简介
     */
    @Column(name="intro")
    private String intro;

    /**
     * 是否公众号已关注
     */

    @Column(name="isMyPubicNo")
    private Integer isMyPubicNo;
    
    /**
     * 此公众号属于哪个公司的
     */
    @Column(name="public_type")
    private Integer public_type;
    
    /**
     * 此公众号属于哪个公司的名字
     */
    @Column(name="company_name")
    private String company_name;
    
    /**
     * 此公众号是否接收消息
     */
    @Column(name="rece_msg_flag")
    private String rece_msg_flag;

    /**
     * @param hxname the hxname to set
     */
    public void setHxname(String hxname) {
        this.hxname = hxname;
    }

    /**
     * @param intro the intro to set
     */
    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * @return the hxname
     */
    public String getHxname() {
        return hxname;
    }

    /**
     * @return the intro
     */
    public String getIntro() {
        return intro;
    }
    
    
    /**
     * Starts with the msisdn and then lets each later non-empty source overwrite it: nname, then
     * detail, then hxname, so the last non-empty one wins. For example, nname "A", an empty detail
     * and hxname "B" give "B". If all three are empty, the msisdn is returned as it is.
     */
    @Override
    public String getRealName() {
        String nnn = getMsisdn();
        
        if (!AbStrUtil.isEmpty(getNname())) {
            nnn = getNname();
        }
        if (!AbStrUtil.isEmpty(getDetail())) {
            nnn = getDetail();
        }
        // Reads the field directly rather than through getHxname, so an override of that getter
        // would not change the result.
        if (!AbStrUtil.isEmpty(this.hxname)) {
            nnn = this.hxname;
        }
        
        return nnn;
    }

	public Integer getIsMyPubicNo() {
		return isMyPubicNo;
	}

	public void setIsMyPubicNo(Integer isMyPubicNo) {
		this.isMyPubicNo = isMyPubicNo;
	}
	
	public Integer getPublic_type() {
		return public_type;
	}

	public void setPublic_type(Integer public_type) {
		this.public_type = public_type;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	
	public String getRece_msg_flag() {
		return rece_msg_flag;
	}

	public void setRece_msg_flag(String rece_msg_flag) {
		this.rece_msg_flag = rece_msg_flag;
	}
	
}
