package com.selrevan.cet4dede.model;

import java.io.Serializable;

/**
 * A letter group of the word list: its letter and the first and last word ids, both inclusive.
 */
public class Index implements Serializable {

	private static final long serialVersionUID = -8618205903186835612L;

	private String zimu;
	private int startRange;
	private int endRange;

	public Index(String zimu, int startRange, int endRange) {
		super();
		this.zimu = zimu;
		this.startRange = startRange;
		this.endRange = endRange;
	}

	public String getZimu() {
		return zimu;
	}

	public int getStartRange() {
		return startRange;
	}

	public int getEndRange() {
		return endRange;
	}

}
