/*
 * Drives SplashActivity in Robolectric and checks which screen it opens. splashEnd builds the
 * splash, checks that its video plays the raw qufuba resource, ends the video by hand and returns
 * the intent the splash started. The first test calls splashEnd twice, so the second launch runs
 * after whatever the first one left behind. GuideActivity's start button is checked to open the
 * same main-tab page that a later launch opens directly.
 */
package zalterix.bzqn.com.zalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Launches the splash, plays its video to the end and returns the screen it opens. */
    private static Intent splashEnd() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        VideoView video = splash.findViewById(R.id.videoView);
        assertEquals("android.resource://zalterix.bzqn.com.zalterix/" + R.raw.qufuba,
                shadowOf(video).getVideoURIString());
        // Robolectric plays no video, so the test fires the completion listener itself, passing
        // null for the MediaPlayer; this is what makes the splash finish and start its next
        // screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensGuideLaterLaunchesTheMainTab() {
        assertEquals(GuideActivity.class.getName(), splashEnd().getComponent().getClassName());
        // The second splash in the same test must take the other branch: after a first run it goes
        // straight to BaseActivity with the main-tab page instead of the guide.
        Intent later = splashEnd();
        assertEquals(BaseActivity.class.getName(), later.getComponent().getClassName());
        assertEquals("file://assets/main-tab.js", later.getDataString());
    }

    @Test
    public void guideButtonOpensTheMainTab() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.start).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file://assets/main-tab.js", next.getDataString());
        assertTrue(guide.isFinishing());
    }
}
