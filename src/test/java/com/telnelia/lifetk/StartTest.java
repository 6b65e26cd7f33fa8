/*
 * Tests the LoadResActivity splash. It shows a start-page image and opens login only after a
 * delay, opens nothing once back is pressed, and still opens login when the backend is stopped.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.telnelia.lifetk.activity.LoadResActivity;
import com.telnelia.lifetk.activity.LoginActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends Screens {

    @Test
    public void splashShowsTheStartPageImageThenOpensLoginAfterTheDelay() {
        LoadResActivity activity = start(LoadResActivity.class);
        ImageView splash = activity.findViewById(R.id.iv_splash);
        waitFor(() -> splash.getDrawable() != null);
        // Login is not started as soon as the image appears.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Advancing the clock two seconds lets the delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(next(activity, LoginActivity.class));
    }

    @Test
    public void backOnTheSplashLeavesWithoutOpeningLogin() throws Exception {
        LoadResActivity activity = start(LoadResActivity.class);
        activity.onBackPressed();
        // 300 rounds of 20 ms of looper time add up to six seconds, well past the delay, with
        // short real sleeps that let background work run.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashOpensLoginWhenTheServerCantBeReached() throws Exception {
        backend.stop();
        try {
            LoadResActivity activity = start(LoadResActivity.class);
            waitFor(() -> {
                // Each check advances the clock by 100 ms, so the delay passes while the test
                // waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(activity).peekNextStartedActivity() != null;
            });
            assertNotNull(next(activity, LoginActivity.class));
        } finally {
            backend.restart();
        }
    }
}
