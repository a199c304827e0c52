/*
 * Plays either a sound file path or a raw resource through one MediaPlayer owned by a lazily
 * created singleton. Each play call resets the player first, so a new sound stops whatever was
 * playing. Any error is caught, printed and logged, so callers get no signal that playback failed.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.selrevan.cet4dede.WordApplication;

public class SoundPlayer {
	private MediaPlayer player;
	private static SoundPlayer instance;

	private SoundPlayer() {

	}

	/**
	 * Creates the singleton at most once by checking again inside the class lock.
	 */
	public static SoundPlayer getInstance() {
		if (instance == null) {
			synchronized (SoundPlayer.class) {
				if (instance == null) {
					instance = new SoundPlayer();
				}
			}
		}
		return instance;
	}

	public void playFile(final String filePath) {
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			// reset puts the player back in the idle state, which setDataSource requires whether
			// the player is new or has played before.
			player.reset();
			player.setDataSource(filePath);
			// prepare is synchronous and blocks the calling thread until the source is ready to
			// play.
			player.prepare();
			player.start();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
		} catch (Throwable throwable) {

			throwable.printStackTrace();
			EventLogger.logException(WordApplication.appContext, throwable);
		}
	}

	public void playRawResource(int resId, Context context) {
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			player.reset();

			// An android.resource URI built from the package name and resource id lets
			// setDataSource(Context, Uri) open a raw resource.
			Uri uri = Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + resId);
			player.setDataSource(context, uri);
			player.prepare();
			player.start();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
		} catch (Throwable throwable) {

			throwable.printStackTrace();
			EventLogger.logException(WordApplication.appContext, throwable);
		}
	}

}
