/*
 * Serializable holder for one feed article, with a getter and setter for each field.
 * AnswerFeedback.openArticle hands its url, title, desc and img to the in-app browser. The word
 * tab pager shows articles alongside daily sentences.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

/**
 * One article of the feed: title, summary, image address, link and time, all as text.
 */
public class WbArticle implements Serializable {

	private static final long serialVersionUID = -9156150965013674915L;

	String title;
	String desc;
	String img;
	String url;
	String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
