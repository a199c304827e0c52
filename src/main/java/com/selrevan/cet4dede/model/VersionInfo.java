package com.selrevan.cet4dede.model;

import java.io.Serializable;

/**
 * Version data inside the remote configuration; version is a version name as text.
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 3330910567835845342L;

	String version;

	public String getVersion() {
		return version;
	}

}
