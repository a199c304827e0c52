/*
 * Speaks a word or text through a chain of sources: a local audio file first, then one downloaded
 * through DataDownloader when the network is up, and otherwise the platform text-to-speech engine
 * in English. Audio files play through the SoundPlayer singleton. The TTS engine speaks only after
 * its asynchronous initialization reports success.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager {
    private TextToSpeech tts;
    private static SpeechManager instance;

    private SpeechManager() {

    }

    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }

        return instance;
    }

    /**
     * Shortcut that treats the text as a word resource.
     */
    public void speak(final Context context, final String text) {
        speakWithSource(context, text, DataDownloader.ResourceType.Word);
    }

    public void speakWithSource(final Context context, final String text, final DataDownloader.ResourceType type) {

        // The cached file is tried first. A toast appears only when a download is started.
        String localPath = AppUtils.getLocalPath(text, type);
        if (AppUtils.fileExists(localPath)) {
            SoundPlayer.getInstance().playFile(localPath);
        } else if (AppUtils.isNetworkAvailable(context)) {

            ToastUtil.show(context, "正在加载语音...");
            DataDownloader.downloadByType(text, new StringResultCallback() {
                @Override
                public void onResult(String result) {
                    // The path is rebuilt from the callback's result rather than from text, then
                    // checked again. If that file is still missing, TTS speaks the original text.
                    String localPath = AppUtils.getLocalPath(result, type);
                    if (AppUtils.fileExists(localPath)) {
                        SoundPlayer.getInstance().playFile(localPath);
                    } else {
                        initTts(context, text);
                    }
                }
            }, type);
        } else {
            initTts(context, text);
        }
    }

    /**
     * Creates a new engine on every call and shuts down the previous one.
     */
    private void initTts(final Context context, final String text) {
        if (tts != null) {
            tts.shutdown();
        }
        // Speaking waits for onInit because the engine cannot speak before it finishes
        // initializing. A non-success status drops the text without any message.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.ENGLISH);

                    // synchronized(this) locks the anonymous listener, which is a new object on
                    // each call, so it does not order speech across engines.
                    synchronized (this) {
                        tts.setPitch(1f);
                        HashMap<String, String> speechParams = new HashMap<String, String>();
                        // Sends speech to the notification audio stream, so it follows the
                        // notification volume rather than the media volume.
                        speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                        // QUEUE_ADD does not interrupt speech already in progress.
                        tts.speak(text, TextToSpeech.QUEUE_ADD, speechParams);
                    }

                }

            }
        });
    }
}
