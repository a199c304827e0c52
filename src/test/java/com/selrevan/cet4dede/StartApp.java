package com.selrevan.cet4dede;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.UrlRouter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stand-in server and the app
 * from its launcher, lets the splash run to the main screen and prints what each screen shows.
 * -Droute=csjword://... then opens a route, and -Dclicks="text|text" taps, one after the other,
 * the view or list row showing each text, printing every screen that opens and every sound played.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the first commit's queries leave cursors open; their warnings would bury the screens
        dalvik.system.CloseGuard.setEnabled(false);
        AppTestSupport.freshApp();
        // Robolectric's MediaPlayer plays only sources it has media info for: give every one a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                System.out.println("   (plays " + name(source) + ")");
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplanActivity.class, launch).setup().get();
        print(splash);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WordApplication.currentUser != null;
            }
        });
        Activity screen = next(splash, 10);
        String route = System.getProperty("route");
        if (route != null && !route.isEmpty()) {
            UrlRouter.open(screen, route);
            screen = next(screen, 1);
        }
        String clicks = System.getProperty("clicks");
        if (clicks != null && !clicks.isEmpty()) {
            for (String text : clicks.split("\\|")) {
                System.out.println("== tap \"" + text + "\"");
                if (!tap(screen.getWindow().getDecorView(), text)) {
                    System.out.println("   (nothing shows \"" + text + "\")");
                }
                screen = next(screen, 1);
            }
        }
    }

    /**
     * Lets the clock run, then starts and prints the screen the current one opened, if any.
     */
    private Activity next(Activity from, int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent != null && intent.getComponent() == null
                && intent.resolveActivity(from.getPackageManager()) == null) {
            System.out.println("   (handed to another app: " + shadowOf(from).getNextStartedActivity() + ")");
            intent = null;
        }
        if (intent == null) {
            print(from);
            return from;
        }
        Activity screen = AppTestSupport.startNext(from);
        settle();
        print(screen);
        return screen;
    }

    /**
     * Gives work the screen handed to other threads (the db, the stand-in server) half a second.
     */
    private static void settle() throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            int rounds;

            public Boolean call() {
                return ++rounds > 25;
            }
        });
    }

    /**
     * The file or uri a sound is played from; DataSource keeps it in a private field only.
     */
    private static String name(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            return "a sound";
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName()
                + (activity.getIntent().getData() != null ? " " + activity.getIntent().getData() : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' ')
                    + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            String inner = view instanceof AdapterView || group.getClass().getSimpleName().equals("RecyclerView")
                    ? indent + "| " : indent;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), inner);
            }
        }
    }

    /**
     * Taps the first visible view showing the text: a list row through its list, any other view
     * through its nearest clickable ancestor.
     */
    private static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            while (target != null) {
                if (target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    return list.performItemClick(target, position, list.getItemIdAtPosition(position));
                }
                if (target.isClickable()) {
                    // a switch with only a checked-change listener toggles but reports false
                    target.performClick();
                    return true;
                }
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
