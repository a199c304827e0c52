package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.StandInAccount;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Reads the signed-in Weibo user's profile ("users/show") through the Weibo SDK stand-in and
 * hands the user JSON to a RequestListener.
 */
public class WeiboUserApi {

	private final Context context;
	// Kept as the open API takes it; the stand-in needs no app key.
	private final String appKey;
	private final Oauth2AccessToken accessToken;

	public WeiboUserApi(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/**
	 * Asynchronous like the SDK's request: the listener is called later on the main thread,
	 * never from inside this call, so callers may finish their activity before it answers.
	 */
	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || !accessToken.isSessionValid()) {
					listener.onWeiboException(new WeiboException("access token is not valid"));
					return;
				}
				String json = StandInAccount.userJson(uid);
				if (json == null) {
					listener.onWeiboException(new WeiboException("user not found: " + uid));
				} else {
					listener.onComplete(json);
				}
			}
		});
	}
}
