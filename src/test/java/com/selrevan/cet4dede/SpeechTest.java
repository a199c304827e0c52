/*
 * Tests how a word is voiced: from a sound file already on disk, from a download off the stub
 * server, or by text-to-speech when there is neither a file nor a network. The SoundPlayer
 * singleton is cleared before each test, and its private player is read by reflection to see what
 * is playing. soundFile registers the path the app reads with the shadow media player and deletes
 * any old file, so each case starts without one.
 */
package com.selrevan.cet4dede;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.DataDownloader;
import unnamed.SoundPlayer;
import unnamed.SpeechManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    StubServer server;
    /**
     * Initialised when the test instance is created, after Robolectric has set up the application
     * for this test.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshApp();
        // Clears SoundPlayer's static instance so that a player left over from another test is not
        // reused.
        AppTestSupport.setStatic(SoundPlayer.class, "instance", null);
    }

    /** where the word's sound is looked for, made playable for the shadow player and removed */
    static String soundFile(String word) {
        String path = AppUtils.getLocalPath(word, DataDownloader.ResourceType.Word);
        new File(path).delete();
        // The shadow media player can only prepare data sources registered with media info; here
        // that means a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
        return path;
    }

    /** the file the shared player is playing, or null */
    static DataSource playing() throws Exception {
        // The player field is private, so it is read by reflection from the current singleton.
        Field field = SoundPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(SoundPlayer.getInstance());
        // Only a player in the STARTED state counts; a missing, prepared or stopped player gives
        // null.
        return player == null || shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED
                ? null : shadowOf(player).getDataSource();
    }

    /**
     * J8: a row's speak button fetches the word's sound from the server into the file the app
     * looks in, then plays it.
     */
    @Test
    public void speakButtonDownloadsTheWordSoundThenPlaysIt() throws Exception {
        AppTestSupport.installDatabase();
        final String path = soundFile("abandon");
        // Baseline for requests to this word's sound file; exactly one more must arrive.
        int requests = server.received("/word_data/song/abandon.dat").size();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Row 0 of the word list is expected to be abandon, whose file soundFile has just deleted,
        // so pressing its speak button has to download it.
        ListView list = WordListTest.loaded(WordListTest.open(main, "csjword://wordlist"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.playAudio).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return DataSource.toDataSource(path).equals(playing());
            }
        });
        // A non-empty file at the app's own path shows that the download was written where
        // playback reads from.
        assertTrue(new File(path).length() > 0);
        assertEquals(requests + 1, server.received("/word_data/song/abandon.dat").size());
    }

    /**
     * A word's file on hand plays without a request; without one and without a network the
     * word is spoken by text-to-speech.
     */
    @Test
    public void localFilePlaysAndNoNetworkFallsBackToTextToSpeech() throws Exception {
        String path = soundFile("ability");
        // Three bytes make the file exist and be non-empty; the shadow player only needs the
        // registered source, not playable content.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Baseline of requests matching ".dat", used at the end to show that neither path made a
        // request.
        int requests = server.received(".dat").size();
        SpeechManager.getInstance().speak(app, "ability");
        // Playing the local file is checked immediately, without waiting.
        assertEquals(DataSource.toDataSource(path), playing());


        // Clearing the singleton again keeps ability's player from counting as playing in the
        // checks below.
        AppTestSupport.setStatic(SoundPlayer.class, "instance", null);
        soundFile("aboard");
        // With no active network and no file for aboard, speak has to fall back to text-to-speech.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SpeechManager.getInstance().speak(app, "aboard");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not initialise by itself; the test reports SUCCESS, after which
        // the word must have been spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("aboard", shadowOf(tts).getLastSpokenText());
        SpeechManager.getInstance().speak(app, "about");
        assertTrue(shadowOf(tts).isShutdown()); // each fallback's engine replaces the one before
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("about", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Neither fallback may start the media player or request a sound file.
        assertNull(playing());
        assertEquals(requests, server.received(".dat").size());
    }
}
