/*
 * Serializable group of cards: a title string, a description string and an ArrayList of CardInfo,
 * all stored and returned as given.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CardList implements Serializable {
	
	private static final long serialVersionUID = 7029661814941049137L;
	
	String cardlist_title;
	String cardlist_desc;
	
	ArrayList<CardInfo> cardlist;

	public String getCardlist_title() {
		return cardlist_title;
	}

	public void setCardlist_title(String cardlist_title) {
		this.cardlist_title = cardlist_title;
	}

	public String getCardlist_desc() {
		return cardlist_desc;
	}

	public void setCardlist_desc(String cardlist_desc) {
		this.cardlist_desc = cardlist_desc;
	}

	/**
	 * Returns the stored list itself, or null if setCardlist was never called.
	 */
	public ArrayList<CardInfo> getCardlist() {
		return cardlist;
	}

	public void setCardlist(ArrayList<CardInfo> cardlist) {
		this.cardlist = cardlist;
	}
	
	
}
