/*
 * One list entry that inherits the item/ad type code from BaseModel. It holds title, description,
 * background and listener_id, all as strings.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

public class ListenerList extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 8561018007398521162L;
	
	String listener_title;
	String listener_desc;
	String listener_bg;
	/**
	 * listener_id is a string, not a number, and is returned exactly as set; nothing here checks
	 * it for uniqueness across entries.
	 */
	String listener_id;

	public String getListener_id() {
		return listener_id;
	}
	public void setListener_id(String listener_id) {
		this.listener_id = listener_id;
	}
	public String getListener_title() {
		return listener_title;
	}
	public void setListener_title(String listener_title) {
		this.listener_title = listener_title;
	}
	public String getListener_desc() {
		return listener_desc;
	}
	public void setListener_desc(String listener_desc) {
		this.listener_desc = listener_desc;
	}
	public String getListener_bg() {
		return listener_bg;
	}
	public void setListener_bg(String listener_bg) {
		this.listener_bg = listener_bg;
	}
	

}
