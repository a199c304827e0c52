package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordWebViewActivity;
import com.selrevan.cet4dede.model.WbArticle;

/**
 * The quiz screens' sound on a right or wrong answer, and the in-app browser for dictionary pages
 * and articles.
 */
public class AnswerFeedback {

    /**
     * Plays the right-answer sound when the "test_click_audio" preference is "1".
     */
    public static void onCorrect(Activity activity) {
        if (isClickAudioOn()) {
            SoundPlayer.getInstance().playRawResource(R.raw.answer_right, activity);
        }
    }

    /**
     * Plays the wrong-answer sound when the "test_click_audio" preference is "1".
     */
    public static void onWrong(Activity activity) {
        if (isClickAudioOn()) {
            SoundPlayer.getInstance().playRawResource(R.raw.answer_wrong, activity);
        }
    }

    private static boolean isClickAudioOn() {
        return PrefsStore.parseFlag(PrefsStore.getString("test_click_audio"));
    }

    /**
     * Opens the page, e.g. a dictionary entry, in the in-app browser.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WordWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Opens the article in the in-app browser with its title, description and picture, which the
     * browser keeps for sharing.
     */
    public static void openArticle(Activity activity, WbArticle article) {
        Intent intent = new Intent(activity, WordWebViewActivity.class);
        intent.putExtra("url", article.getUrl());
        intent.putExtra("title", article.getTitle());
        intent.putExtra("desc", article.getDesc());
        intent.putExtra("pic", article.getImg());
        activity.startActivity(intent);
    }
}
