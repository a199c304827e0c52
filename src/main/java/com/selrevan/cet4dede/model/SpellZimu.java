/*
 * Pairs a zimu string with an isChecked flag. Both are given to the only constructor and can be
 * changed later through setters.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

public class SpellZimu implements Serializable {
	
	private static final long serialVersionUID = 5899544145840501348L;
	private String zimu;
	
	/**
	 * No no-arg constructor exists, so every instance must be created with both values.
	 */
	public SpellZimu(String zimu, boolean isChecked) {
		super();
		this.zimu = zimu;
		this.isChecked = isChecked;
	}
	
	public String getZimu() {
		return zimu;
	}
	public void setZimu(String zimu) {
		this.zimu = zimu;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	private boolean isChecked;
	/**
	 * Renders as SpellZimu{zimu='a', isChecked=true}; a null zimu prints as the text null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SpellZimu{zimu='");
		builder.append(zimu);
		builder.append("', isChecked=");
		builder.append(isChecked);
		builder.append("}");
		return builder.toString();
	}
}
