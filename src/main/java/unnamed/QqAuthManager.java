/*
 * Starts and ends a QQ login through the Tencent SDK, creating the SDK object from the application
 * context on each call. The lazily created singleton holds no state.
 */
package unnamed;

import android.app.Activity;

import com.selrevan.cet4dede.WordApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqAuthManager {
	private static QqAuthManager instance;

	public static QqAuthManager getInstance() {
		if (instance == null) {
			instance = new QqAuthManager();
		}

		return instance;
	}

	public void login(Activity activity, IUiListener iUiListener) {
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				WordApplication.appContext);
		// Requests only the scope for basic user info.
		String scope = "get_simple_userinfo";
		tencent.login(activity, scope, iUiListener);
	}

	public void logout(Activity activity) {
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				WordApplication.appContext);
		tencent.logout(activity);
	}

}
