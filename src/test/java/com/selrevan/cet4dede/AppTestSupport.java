package com.selrevan.cet4dede;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.CetDatabase;
import unnamed.DatabaseInstaller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the tests share: the stand-in server (started once, on the proxy port the build sets),
 * a fresh bundled database for each test, and waiting for work the app hands to other threads.
 */
public class AppTestSupport {
    static final String DB_FILE = "/data/data/com.selrevan.cet4dede/databases/cet.db";
    static StubServer server;

    /**
     * Starts the stand-in server once, and gives the app the bundled database afresh: the file and
     * the process-wide handles that outlive a test are dropped.
     */
    public static StubServer freshApp() throws Exception {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("http.proxyPort"),
                    new File(System.getProperty("stub.server.dir"), "data"));
        }
        setStatic(CetDatabase.class, "mCetDatabase", null);
        new File(DB_FILE).delete();
        WordApplication.currentUser = null;
        return server;
    }

    /**
     * freshApp, then the copy of the bundled database that the splash makes at start.
     */
    public static void installDatabase() throws Exception {
        freshApp();
        DatabaseInstaller.installDatabase(RuntimeEnvironment.getApplication());
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds, giving background threads (network, AsyncTask)
     * up to ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /**
     * Starts the screen the activity started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
