/*
 * Card entry that inherits the item/ad type code from BaseModel. It adds name, description,
 * background, read_id and open_schema strings, plus an int cardType defaulting to 0.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

public class CardInfo extends BaseModel implements Serializable {

    private static final long serialVersionUID = -8223570898633813480L;
	
	String cardinfo_name;
	String cardinfo_desc;
	String card_bg;
	
	
	String read_id;
	
	String open_schema;
	/**
	 * cardType is separate from the inherited itemType; setting one leaves the other unchanged.
	 */
	int cardType = 0 ;
	
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	
	public int getCardType() {
		return cardType;
	}
	
	public void setOpen_schema(String open_schema) {
		this.open_schema = open_schema;
	}
	
	public String getOpen_schema() {
		return open_schema;
	}
	
	public String getRead_id() {
		return read_id;
	}

	public void setRead_id(String read_id) {
		this.read_id = read_id;
	}

	public String getCardinfo_name() {
		return cardinfo_name;
	}

	public void setCardinfo_name(String cardinfo_name) {
		this.cardinfo_name = cardinfo_name;
	}

	public String getCardinfo_desc() {
		return cardinfo_desc;
	}

	public void setCardinfo_desc(String cardinfo_desc) {
		this.cardinfo_desc = cardinfo_desc;
	}

	public String getCard_bg() {
		return card_bg;
	}

	public void setCard_bg(String card_bg) {
		this.card_bg = card_bg;
	}
	
}
