/*
 * Serializable holder of five private strings, at_title, at_summary, at_catid, at_aid and content.
 * Each is set and read through plain accessors with no checks, so any may be null until set.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

public class Article implements Serializable{

	/**
	 * Keeping this id lets previously serialized Article instances still load after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 2630194563016524894L;
	
	private String at_title;
	public String getAt_title() {
		return at_title;
	}
	public void setAt_title(String at_title) {
		this.at_title = at_title;
	}
	
	private String at_summary;
	public String getAt_summary() {
		return at_summary;
	}
	public void setAt_summary(String at_summary) {
		this.at_summary = at_summary;
	}
	private String at_catid;
	public String getAt_catid() {
		return at_catid;
	}
	public void setAt_catid(String at_catid) {
		this.at_catid = at_catid;
	}
	private String at_aid;

	public String getAt_aid() {
		return at_aid;
	}
	public void setAt_aid(String at_aid) {
		this.at_aid = at_aid;
	}
	private String content;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
