/*
 * Runs the app's start-up as a test that prints instead of asserting. It finds the launcher
 * activity through the manifest's MAIN/LAUNCHER filter for this package and builds it with that
 * intent. It then ends the splash video by hand and builds whatever activity the splash started,
 * reusing that same intent. Finally it prints the screen's class, its page Uri if the intent has
 * one, and every text the screen shows.
 */
package zalterix.bzqn.com.zalterix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: Android (Robolectric here) has started MyApplication; this
 * opens the launcher activity the manifest names, lets the splash video reach its end and prints
 * the screen that opens and the page it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher activity for the
        // package, the list is empty and this throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The cast is unchecked; a name that does not resolve makes Class.forName throw, which the
        // method's throws clause lets through.
        Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        System.out.println("Launcher screen: " + splash.getClass().getName());
        shadowOf((VideoView) splash.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        // getNextStartedActivity gives null if the splash started nothing, and the next line would
        // then throw a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Passing the started intent keeps its data Uri, so the new screen loads the same page the
        // splash asked for.
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        System.out.println("After the splash video: " + screen.getClass().getName()
                + (next.getData() != null ? " showing page " + next.getData() : ""));
        System.out.println("It shows: " + texts(screen.findViewById(android.R.id.content)));
    }

    /**
     * Walks the view tree depth first. A TextView, including subclasses such as Button, gives its
     * text in brackets and is not searched further. A ViewGroup joins its children's results in
     * child order, and any other view gives "". For example, a layout holding a TextView "A" and a
     * Button "Go" gives "[A][Go]".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        String texts = "";
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
