/*
 * Posts two kinds of notifications on one channel. The first is a word card showing phonetic,
 * meaning and example sentences, which opens WordListActivity. The second is a download notice
 * that shows progress and, at 100, opens the downloaded file. Both call createChannel before
 * building. Each kind uses a fixed id, so a new word card replaces the last one and each progress
 * update replaces the previous notice.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordListActivity;
import com.selrevan.cet4dede.model.Sentence;
import com.selrevan.cet4dede.model.Word;

import java.util.ArrayList;

public class NotificationHelper {
	/**
	 * Channel id shared by both notification kinds and passed to every builder here.
	 */
	private static final String WORD_CHANNEL_ID = "word_reminder";

	public static void showWordNotification(Context context, Word word) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, WordListActivity.class);
		// Marks this launch as coming from the notification. Any reader must use this exact key
		// spelling.
		intent.putExtra("nitification", true);
		// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with an equal intent means repeated calls reuse the same pending intent.
		// FLAG_IMMUTABLE satisfies newer Android versions, which require a mutability flag.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);

		createChannel(notificationManager);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, WORD_CHANNEL_ID);

		NotificationCompat.InboxStyle iStyle = new NotificationCompat.InboxStyle();
		iStyle.setBigContentTitle(word.getEnglish());
		iStyle.addLine(word.getPhonetic() + " " + word.getChinese());
		// The expanded view has one line for phonetic and meaning, then two lines per sentence,
		// English first and Chinese second. A null list leaves only the first line.
		ArrayList<Sentence> sentenceList = word.getSentenceList();
		if (sentenceList != null) {
			for (int i = 0; i < sentenceList.size(); i++) {
				Sentence sentence = sentenceList.get(i);
				iStyle.addLine(sentence.getEnglish());
				iStyle.addLine(sentence.getChinese());
			}
		}

		builder.setStyle(iStyle)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(word.getEnglish());

		builder.setContentText(word.getPhonetic() + " " + word.getChinese());

		Notification notification = builder.build();
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 10590 makes each new word replace the word notification already shown.
		notificationManager.notify(10590, notification);

	}

	/**
	 * From Android 8 on, a notification shows only on a channel the app has created.
	 */
	private static void createChannel(NotificationManager notificationManager) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(WORD_CHANNEL_ID,
					"单词提醒", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * progress is a percentage. 100 switches to the finished state, and any other value draws a
	 * bar out of 100, so 45 fills it 45%.
	 */
	public static void showDownloadNotification(final Activity activity,
			int progress, String url, String musicName) {

		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		createChannel(notificationManager);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				activity, WORD_CHANNEL_ID);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setContentTitle("正在下载" + musicName);

		if (progress == 100) {
			builder.setContentText("下载完成");
			builder.setProgress(0, 0, false);

			String localPath = AppUtils.getFilePath(url);
			// Tapping the finished notice opens the file through AppUtils.getOpenIntent. NEW_TASK
			// is passed in the flags argument together with FLAG_IMMUTABLE.
			PendingIntent pendingIntent = PendingIntent.getActivity(activity,
					0, AppUtils.getOpenIntent(activity, localPath),
					Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntent);

			// Besides the tappable notice, the file is also opened automatically half a second
			// later. new Handler() binds to the calling thread's Looper, so this must run on a
			// thread that has one, such as the main thread.
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					AppUtils.openFile(activity, localPath);
				}
			};
			handler.postDelayed(runnable, 500);
		} else {
			builder.setContentText("下载进度");
			builder.setProgress(100, progress, false);
		}

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 1 is shared by every download, so each call overwrites the previous download notice.
		notificationManager.notify(1, notification);
	}

}
