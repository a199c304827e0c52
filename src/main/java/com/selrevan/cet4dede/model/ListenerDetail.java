/*
 * List entry that inherits the item/ad type code from BaseModel and carries three plain strings:
 * detail_name, detail_url and detail_desc.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

public class ListenerDetail extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = -5055160100371538956L;
	
	String detail_name ;
	String detail_url ;
	String detail_desc ;

	public String getDetail_name() {
		return detail_name;
	}

	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}

	/**
	 * Returned exactly as stored; nothing here checks its form.
	 */
	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getDetail_desc() {
		return detail_desc;
	}

	public void setDetail_desc(String detail_desc) {
		this.detail_desc = detail_desc;
	}
	
}
