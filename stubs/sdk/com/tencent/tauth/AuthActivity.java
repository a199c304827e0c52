// Stand-in for the QQ connect SDK's sign-in screen (com.tencent.tauth.AuthActivity), written for
// this project; not the vendor's code. It signs in the local stand-in account at once: it returns
// RESULT_OK with the login JSON in an extra and finishes. Tencent.login() starts it for result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthActivity extends Activity {

    static final String EXTRA_LOGIN_JSON = "standin_qq_login_json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_LOGIN_JSON, StandInAccount.loginJson());
        setResult(RESULT_OK, result);
        finish();
    }
}
