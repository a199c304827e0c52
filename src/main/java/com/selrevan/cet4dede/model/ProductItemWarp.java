/*
 * Serializable wrapper around one ArrayList of ProductItem, stored and returned by reference and
 * null until setProduct_list is called.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductItemWarp implements Serializable {

	private static final long serialVersionUID = -7714936734075401233L;
	
	ArrayList<ProductItem> product_list;

	public ArrayList<ProductItem> getProduct_list() {
		return product_list;
	}

	public void setProduct_list(ArrayList<ProductItem> product_list) {
		this.product_list = product_list;
	}
	
}
