/*
 * Base for list entries that tags each one with a type code, TYPE_ITEM (0) or TYPE_AD (1), so one
 * list can mix both.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

public class BaseModel implements Serializable{
	
	public static int TYPE_ITEM = 0 ;
	public static int TYPE_AD = 1 ;
	
	/**
	 * Defaults to 0, so an instance counts as a plain item until setItemType(TYPE_AD) is called.
	 */
	int itemType ;
	
	public boolean isAdType(){
		return itemType == TYPE_AD;
	}
	
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

}
