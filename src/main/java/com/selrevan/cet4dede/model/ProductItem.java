package com.selrevan.cet4dede.model;

import java.io.Serializable;

/**
 * One product of the product list: its name and icon address.
 */
public class ProductItem implements Serializable {

	private static final long serialVersionUID = -3196062719962253666L;

	String product_name;
	String product_icon;

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_icon() {
		return product_icon;
	}

}
