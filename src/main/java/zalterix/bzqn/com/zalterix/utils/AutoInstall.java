/*
 * Keeps an APK path in a static field and opens the system installer view on it; setUrl must be
 * called before install.
 */
package zalterix.bzqn.com.zalterix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AutoInstall {
    private static String mUrl;

    /** The path of the APK file to install. */
    public static void setUrl(String path) {
        mUrl = path;
    }

    /** Opens the package installer on the APK file set by setUrl. */
    public static void install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mUrl)), "application/vnd.android.package-archive");
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
