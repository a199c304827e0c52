/*
 * Serializable wrapper around a single ArrayList of ListenerList, stored and returned by reference
 * and null until setListener_list is called.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenerListWarp implements Serializable {
	
	private static final long serialVersionUID = 9157909063618900165L;
	
	ArrayList<ListenerList> listener_list;

	public ArrayList<ListenerList> getListener_list() {
		return listener_list;
	}

	public void setListener_list(ArrayList<ListenerList> listener_list) {
		this.listener_list = listener_list;
	}
}
