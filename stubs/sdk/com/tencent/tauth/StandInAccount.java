// Part of the stand-in for the QQ connect SDK (com.tencent.tauth / com.tencent.connect), written for
// this project; not the vendor's code. The one local QQ account the stand-in signs in: its login
// result and its profile, as JSON.
package com.tencent.tauth;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInAccount {

    public static final String OPENID = "STANDINQQOPENID00000000000000001";
    public static final String EXPIRES_IN = "7776000";
    public static final String NICKNAME = "本地测试用户";
    public static final String GENDER = "男";
    public static final String PROVINCE = "北京";
    public static final String CITY = "海淀";
    public static final String FIGURE_URL = "http://qq.standin.example/avatar/100.jpg";

    /**
     * A successful sign-in result with a freshly generated access token.
     */
    public static String loginJson() {
        Map<String, Object> login = new LinkedHashMap<String, Object>();
        login.put("ret", 0);
        login.put("openid", OPENID);
        login.put("access_token", "standin-" + UUID.randomUUID().toString().replace("-", ""));
        login.put("expires_in", EXPIRES_IN);
        return new JSONObject(login).toString();
    }

    public static JSONObject profileJson() {
        Map<String, Object> profile = new LinkedHashMap<String, Object>();
        profile.put("ret", 0);
        profile.put("nickname", NICKNAME);
        profile.put("gender", GENDER);
        profile.put("province", PROVINCE);
        profile.put("city", CITY);
        profile.put("figureurl_qq_2", FIGURE_URL);
        return new JSONObject(profile);
    }
}
