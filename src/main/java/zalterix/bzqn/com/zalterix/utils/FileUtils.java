/*
 * Adds a bitmap to the shared images collection. It fills a media-store row, inserts it, then
 * writes JPEG bytes through the returned URI, and deletes the row if writing fails.
 */
package zalterix.bzqn.com.zalterix.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /** Adds the bitmap to the media store as a JPEG picture in that folder of the pictures directory. */
    public static void insertImage(ContentResolver cr, Bitmap bitmap, String title, String description, String folder) {
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // get the same name.
        String name = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // From Android 10 the folder is given as a path relative to shared storage; before that
        // the folder is created and the absolute file path is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
        }
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null URI means no row was inserted, so nothing is written.
        if (uri == null) {
            return;
        }
        try {
            OutputStream out = cr.openOutputStream(uri);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("FileUtils", "insertImage " + uri, e);
            // Removes the row inserted above so that no entry is left without image data.
            cr.delete(uri, null, null);
        }
    }
}
