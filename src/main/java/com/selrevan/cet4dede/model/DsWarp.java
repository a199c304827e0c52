/*
 * Wraps two lists, one of Ds and one of WbArticle, so they can be serialized together.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DsWarp implements Serializable{
	
	private static final long serialVersionUID = -2808817918811286274L;
	
	ArrayList<Ds> dslist;
	ArrayList<WbArticle> wb_articles;
	
	/**
	 * Accessor names differ from the fields: getDsArrayList/setDsArrayList use dslist, and
	 * getArticles/setArticles use wb_articles.
	 */
	public ArrayList<Ds> getDsArrayList() {
		return dslist;
	}
	public void setDsArrayList(ArrayList<Ds> dsArrayList) {
		this.dslist = dsArrayList;
	}

	public ArrayList<WbArticle> getArticles() {
		return wb_articles;
	}


	public void setArticles(ArrayList<WbArticle> articles) {
		this.wb_articles = articles;
	}
}
