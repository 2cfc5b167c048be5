/*
 * Checks, under Robolectric, the links on the app's fourth tab by clicking each button and reading
 * back the activity intent it started. setUp installs the app host, seeds one song and opens that
 * tab before each test, and tap relies on this because it looks its views up on that tab. One test
 * covers the share, rate, paid-app and feedback intents. The other lets the package manager
 * resolve only web store addresses, so the store buttons must fall back to them.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Launched fresh in setUp for each test; tap and both tests read views and recorded starts
     * from it.
     */
    private MainActivity activity;

    /** Starts the app and opens the fourth tab (BottomFourFragment). */
    @Before
    public void setUp() {
        AppHost.install();
        Launch.songs("Alpha");
        activity = Launch.main();
        activity.findViewById(R.id.imgbutton4).performClick();
        // Lets the tab switch settle so the fourth tab's buttons are in place before a test clicks
        // them.
        Launch.idle();
    }

    /**
     * Clicks the view and returns the next activity intent the shadow recorded, or null if none
     * was started, so each call consumes one recorded start.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksStartTheirIntents() {
        // The share text is the web store page for the app's own package, while the rate button
        // below uses the market scheme.
        String store = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Intent share = tap(R.id.shareit);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = tap(R.id.like_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), rate.getData());

        Intent adFree = tap(R.id.Adfree);
        assertEquals(Uri.parse("market://details?id=com.example.volumebaseboosterpro"), adFree.getData());

        // Feedback goes through a chooser, so action, type and first recipient are checked on the
        // mail intent carried in its EXTRA_INTENT.
        Intent chooser = tap(R.id.emailer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // These two widgets are only checked for their SDK classes; clicking them is not
        // exercised.
        assertTrue(activity.findViewById(R.id.like_view) instanceof LikeView);
        assertTrue(activity.findViewById(R.id.fb_share_button) instanceof ShareButton);
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAStoreApp() {
        String web = "http://play.google.com/store/apps/details?id=";
        // With activity checking on, a start only succeeds for intents the package manager can
        // resolve, so registering a browser for just the two web URLs leaves the market URLs
        // unresolvable.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String id : new String[]{activity.getPackageName(), "com.example.volumebaseboosterpro"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web + id)), browser);
        }

        // Each store button must then start the web address for its own package.
        assertEquals(Uri.parse(web + activity.getPackageName()), tap(R.id.like_us).getData());
        assertEquals(Uri.parse(web + "com.example.volumebaseboosterpro"), tap(R.id.Adfree).getData());
    }
}
