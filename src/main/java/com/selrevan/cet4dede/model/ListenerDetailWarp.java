/*
 * Serializable group holding a title, a description and a background string, together with the
 * ArrayList of ListenerDetail entries shown under them.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenerDetailWarp implements Serializable {
	
	private static final long serialVersionUID = -8871756878063086589L;
	
	String listener_title;
	String listener_desc;
	String listener_bg;
	/**
	 * Stored and returned by reference and null until setListener_detail is called, so callers
	 * must check for null before iterating.
	 */
	ArrayList<ListenerDetail> listener_detail ;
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
	public ArrayList<ListenerDetail> getListener_detail() {
		return listener_detail;
	}
	public void setListener_detail(ArrayList<ListenerDetail> listener_detail) {
		this.listener_detail = listener_detail;
	}

}
