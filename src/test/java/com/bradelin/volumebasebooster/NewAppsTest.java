/*
 * Checks the more-apps button on the main screen: the click must start NewApps, and that screen,
 * built from the intent that was started, must hold a native express ad view under each of its
 * five ad ids.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAppsTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @Test
    public void moreAppsButtonOpensTheScreenWithItsFiveAdViews() {
        Launch.songs("Alpha");
        MainActivity activity = Launch.main();

        activity.findViewById(R.id.newApps).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewApps.class.getName(), started.getComponent().getClassName());

        // Building from the started intent runs the screen through its lifecycle with the extras
        // the main screen sent.
        NewApps screen = Robolectric.buildActivity(NewApps.class, started).setup().get();
        for (int id : new int[]{R.id.adView0, R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4}) {
            assertTrue(screen.findViewById(id) instanceof NativeExpressAdView);
        }
    }
}
