/*
 * Serializable holder of a single result string, set and read unchanged, and null until setResult
 * is called.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

public class Reward implements Serializable{

	private static final long serialVersionUID = -7657112930876441597L;
	

	String result;


	public String getResult() {
		return result;
	}


	public void setResult(String result) {
		this.result = result;
	}
	
}
