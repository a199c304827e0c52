/*
 * Copies the bundled "cet.db" asset into the app's databases folder when the file is absent or its
 * recorded version is older, then records the version in PrefsStore. Any failure is caught,
 * printed and logged, so the caller never sees an exception.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseInstaller {
    public static void installDatabase(Context context) {
        try {
            File dbDir = new File("/data/data/com.selrevan.cet4dede/databases/");

            // mkdirs returns false when the folder already exists as well as when creation fails,
            // so a false result here is not treated as an error.
            boolean success = dbDir.mkdirs();

            if (success == false) {
                dbDir.mkdirs();
            }

            boolean copy = true;
            File dbFile = new File(
                    "/data/data/com.selrevan.cet4dede/databases/cet.db");

            // The copy is skipped only when the file exists and the stored version compares at or
            // above "7.8.5" by String.compareTo, which compares character by character. A null
            // version forces a fresh copy.
            if (dbFile.exists()) {
                String version = PrefsStore.getString("db_file_version");
                if (version != null && version.compareTo("7.8.5") >= 0) {
                    copy = false;
                }
            }

            InputStream in;
            OutputStream out;

            if (copy) {
                in = context.getAssets().open("cet.db");
                out = new FileOutputStream("/data/data/com.selrevan.cet4dede/databases/cet.db");

                byte[] buffer = new byte[1024];
                int readLength;
                while ((readLength = in.read(buffer)) > 0) {
                    out.write(buffer, 0, readLength);
                }
                out.flush();
                out.close();
                in.close();
                // The version is saved only after the whole copy succeeds. An exception partway
                // through leaves the old marker, so the next call copies again.
                PrefsStore.putString("db_file_version", "7.8.5");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            EventLogger.logException(context, e);
        }
    }
}
