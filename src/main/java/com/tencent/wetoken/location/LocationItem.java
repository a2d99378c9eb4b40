/*
 * Plain holder for one list entry: a display name, a code string, and the sort key whose first
 * character LocationAdapter uses for headers and section lookup.
 */
package com.tencent.wetoken.location;

public class LocationItem {

	private String name;
	private String code;
	private String sortKey;

	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	
	
}
