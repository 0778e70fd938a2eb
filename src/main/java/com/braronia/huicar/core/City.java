/*
 * Fixed table of two cities, each with a code and a name. The three lookups scan values() in
 * declaration order and return the first exact match, or null when nothing matches.
 */
package com.braronia.huicar.core;

public enum City {
	
	BEIJING("010","北京市"),
	
	GUANGZHOU("020","广州市");
	
	public String cityCode ;
	
	public String cityName;
	
	private City(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}
	
	public static City getCityByCode(String code) {
		City mCity = null;
		for (City city : City.values()) {
			// A null code never matches, since equals(null) is false, so it also yields null.
			if (city.cityCode.equals(code)) {
				mCity = city;
				break;
			}
		}
		return mCity;
	}
	
	public static String getCityNameByCode(String code) {
		String name = null;
		for (City city : City.values()) {
			if (city.cityCode.equals(code)) {
				name = city.cityName;
				break;
			}
		}
		return name;
	}
	
	public static String getCityCodeByName(String name) {
		String code = null;
		for (City city : City.values()) {
			if (city.cityName.equals(name)) {
				code = city.cityCode;
				break;
			}
		}
		return code;
	}

}
