package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the app's csjword://HOST?... routes. Each host is served by the screen whose manifest
 * intent filter (action VIEW, category DEFAULT, scheme csjword, that host) matches; the screen
 * reads its parameters from getIntent().getData(). A plain http/https url goes to the in-app
 * browser as csjword://browser?url=<encoded url>.
 */
public class UrlRouter {

    public static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = "csjword://browser?url=" + Uri.encode(url);
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Only this app's screens may answer a route.
        intent.setPackage(context.getPackageName());
        // Screens that read flags from extras (wordlist?random=true) get them as booleans.
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            }
        }
        start(context, intent);
    }

    /**
     * Hands the uri to the system, e.g. a sinaweibo:// link for the Weibo app.
     */
    public static void openExternal(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent);
    }

    /**
     * A route no screen serves (e.g. one sent by the server for a newer version) is logged instead
     * of crashing.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            EventLogger.logException(context, e);
        }
    }
}
