/*
 * Immutable pair of an English sentence and its Chinese translation. The constructor sets both,
 * and the two getters read them.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

/**
 * An example sentence in English with its Chinese translation.
 */
public class Sentence implements Serializable {

	private static final long serialVersionUID = -8540213458842105928L;

	private String english;
	private String chinese;

	public Sentence(String english, String chinese) {
		super();
		this.english = english;
		this.chinese = chinese;
	}

	public String getEnglish() {
		return english;
	}

	public String getChinese() {
		return chinese;
	}

}
