package tb.mtguiengine.mtgui.view.whiteboard.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks an image for the whiteboard: the gallery answers request 3 with a Uri, which is turned
 * into the file path the annotation kit inserts; a camera photo (request 2) is kept in path_photo.
 */
public class SccPhotoUtil {
    /**
     * onActivityResult must check for this code before reading the Uri.
     */
    public static final int REQUEST_CODE_GALLERY = 3;

    /**
     * Static and shared, so a later capture replaces the path of an earlier one.
     */
    public static String path_photo;

    public static void chooseFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    public static String getImagePathFromUri(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A content Uri is resolved through the DATA column; the result is null when the provider
        // gives no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
