// Part of the stand-in for the Weibo SDK (com.sina.weibo.sdk), written for this project; not the
// vendor's code. The one local Weibo account the stand-in signs in, and its profile as Weibo-style
// user JSON (what the app's own WeiboUserApi returns to its caller).
package com.sina.weibo.sdk.auth;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class StandInAccount {

    public static final String UID = "1000000001";
    public static final String SCREEN_NAME = "本地测试用户";
    public static final String AVATAR_LARGE = "http://weibo.standin.example/avatar/1000000001.jpg";
    public static final String LOCATION = "北京 海淀区";
    public static final String DESCRIPTION = "本地替身账号";
    public static final String GENDER = "m";
    public static final String URL = "http://weibo.standin.example/u/1000000001";

    /**
     * Returns the user JSON object for the given uid, or null when it is not the stand-in account.
     */
    public static String userJson(long uid) {
        if (uid != Long.parseLong(UID)) {
            return null;
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("idstr", UID);
        user.put("screen_name", SCREEN_NAME);
        user.put("avatar_large", AVATAR_LARGE);
        user.put("location", LOCATION);
        user.put("description", DESCRIPTION);
        user.put("gender", GENDER);
        user.put("url", URL);
        return new JSONObject(user).toString();
    }
}
