package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a file chooser returns into a file path.
 */
public class UriPathResolver {

	/**
	 * file: Uris give their path; content: Uris the file path the provider stores in its "_data"
	 * column. Returns null when no path can be found, as for a provider without files on disk.
	 */
	public static String resolvePath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		String selection = null;
		String[] selectionArgs = null;
		// From API 19 the chooser can return a document Uri of the media provider, such as
		// content://com.android.providers.media.documents/document/image%3A12; its row is looked
		// up in the matching MediaStore table by id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("image".equals(split[0])) {
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else if ("video".equals(split[0])) {
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else if ("audio".equals(split[0])) {
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			} else {
				return null;
			}
			selection = "_id=?";
			selectionArgs = new String[]{split.length > 1 ? split[1] : ""};
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{"_data"},
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("_data");
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// Providers may refuse the column or the query; the caller treats null as no file.
			EventLogger.logException(context, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
