/*
 * Handles the outcome of a QQ share. Cancel and error are only logged. Completion shows a success
 * toast and submits a reward request through AppUtils with the device id and ad key. Implementing
 * Serializable lets an instance be put where a Serializable is required.
 */
package unnamed;

import android.util.Log;

import com.selrevan.cet4dede.WordApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.Serializable;

public class QqShareListener implements IUiListener, Serializable {
	@Override
	public void onCancel() {
		Log.i("qqsdkonError", "onCancel");
	}

	@Override
	public void onComplete(Object response) {
		Log.i("qqsdkonError", "onComplete response :" + response);

		// Errors from the toast or the reward request are caught and logged, so they do not escape
		// into the SDK callback.
		try {
			ToastUtil.show(WordApplication.appContext, "分享成功");
			AppUtils.submitReward("66603",
					AppUtils.getDeviceId(WordApplication.appContext),
					AdHelper.getAdKey(), WordApplication.appContext, false);
		} catch (Exception e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}

	}

	@Override
	public void onError(UiError uiError) {
		Log.i("qqsdkonError", "code:" + uiError.errorCode
				+ ", msg:" + uiError.errorMessage + ", detail:"
				+ uiError.errorDetail);
	}
}
