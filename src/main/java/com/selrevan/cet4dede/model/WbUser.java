package com.selrevan.cet4dede.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Weibo user profile parsed from the user-show response; uid is the idstr key.
 */
public class WbUser implements Serializable {

	private static final long serialVersionUID = 1304112522604789220L;

	String uid;
	String screen_name;
	String avatar_large;
	String location;
	String description;
	String gender;
	String url;

	/**
	 * Missing keys become empty strings. Bad JSON prints its stack trace and leaves every field null.
	 */
	public WbUser(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			uid = jsonObject.optString("idstr");
			screen_name = jsonObject.optString("screen_name");
			avatar_large = jsonObject.optString("avatar_large");
			location = jsonObject.optString("location");
			description = jsonObject.optString("description");
			gender = jsonObject.optString("gender");
			url = jsonObject.optString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUid() {
		return uid;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public String getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}

	public String getGender() {
		return gender;
	}

	public String getUrl() {
		return url;
	}

}
