/*
 * A city entry with a name and an area code, built on SortModel so it carries the sort name and
 * sort letter that SortModel's own code uses for ordering.
 */
package com.renvarex.hooxin.entity;

import com.renvarex.hxsdk.bean.SortModel;

@SuppressWarnings("serial")
public class City extends SortModel {
	
    /**
     * 城市名称
     */
    private String cityName;
    /**
     * 城市区号
     */
    private String cityAreaCode;
    
    public City() {
		super();
	}
    
    /**
     * Fills the sortName and sortLetters fields inherited from SortModel directly, so a City made
     * this way is ready to sort without any further setter calls.
     */
    public City(String cityName, String cityAreaCode, String sortName, String sortLetter) {
		super();
		this.cityName = cityName;
		this.cityAreaCode = cityAreaCode;
		this.sortName = sortName;
		this.sortLetters = sortLetter;
	}



	public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityAreaCode() {
        return cityAreaCode;
    }

    public void setCityAreaCode(String cityAreaCode) {
        this.cityAreaCode = cityAreaCode;
    }
}
