package com.selrevan.cet4dede.model;

import java.io.Serializable;

/**
 * One entry of the app grid: its name, label, link and the event id reported when it is tapped.
 */
public class AppItem implements Serializable {

	private static final long serialVersionUID = 5466538843336798298L;

	String itemname;
	String showname;
	String url;
	String umengId;

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUmengId() {
		return umengId;
	}

	public void setUmengId(String umengId) {
		this.umengId = umengId;
	}

}
