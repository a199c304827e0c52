/*
 * Serializable holder for one daily sentence, with a getter and setter for each field. Every value
 * is kept as text, including the day and the picture and audio addresses.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

/**
 * One daily sentence as the server sends it; dateline is its day and tts its audio address.
 */
public class Ds implements Serializable {

	private static final long serialVersionUID = -7663400125484182265L;

	String content;
	String note;
	String translation;
	String picture2;
	String tts;
	/**
	 * Kept as text. A lookup for today's sentence compares it with the yyyy-MM-dd string from
	 * AdHelper.getToday.
	 */
	String dateline;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getPicture2() {
		return picture2;
	}

	public void setPicture2(String picture2) {
		this.picture2 = picture2;
	}

	public String getTts() {
		return tts;
	}

	public void setTts(String tts) {
		this.tts = tts;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

}
