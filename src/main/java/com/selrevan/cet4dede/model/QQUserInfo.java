package com.selrevan.cet4dede.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * QQ user profile read from the user-info response; missing keys become empty strings.
 */
public class QQUserInfo implements Serializable {

	private static final long serialVersionUID = 4102738747634070122L;

	String nickname;
	String gender;
	String province;
	String city;
	String figureurl_qq_2;

	/**
	 * The whole response as text, kept for toString.
	 */
	String json;

	public QQUserInfo(JSONObject jsonObject) {
		json = jsonObject.toString();
		nickname = jsonObject.optString("nickname");
		gender = jsonObject.optString("gender");
		province = jsonObject.optString("province");
		city = jsonObject.optString("city");
		figureurl_qq_2 = jsonObject.optString("figureurl_qq_2");
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	/**
	 * Returns the response JSON this object was built from, which is what is uploaded as the
	 * user's JSON.
	 */
	@Override
	public String toString() {
		return json;
	}

}
