/*
 * Robolectric tests that drive the ad connectors with JSON commands sent through the test host.
 * They check the MoPub banner view, the interstitial's readiness and the responses counted by
 * name. The Tapjoy tests check the Type and Points fields of its responses, expecting Type 0 on
 * success and Type 1 on failure.
 */
package com.zalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;

public class AdsTest extends GameTestBase {
    /**
     * Align -2 puts the banner at the bottom, centred horizontally, as the first test asserts.
     */
    private static final String INIT = "{\"Command\":\"mopub_init\",\"BannerKey\":\"banner\",\"InterstitialKey\":\"inter\",\"VideoAdKey\":\"video\",\"Align\":-2}";

    @Before
    public void adsEnabled() {
        // Runs before each test, so every test starts with MoPub enabled.
        MopubConnect.getInstance().setEnabled(true);
    }

    private MoPubView banner() {
        return MopubConnect.getInstance().getBannerView();
    }

    /**
     * A set rule reads RelativeLayout.TRUE and an unset one reads 0.
     */
    private int rule(int verb) {
        return ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules()[verb];
    }

    @Test
    public void mopubShowsABannerInterstitialsAndVideoAds() throws Exception {
        host.command(INIT);
        // Right after init, the banner sits in the main layout, hidden, with autorefresh off. One
        // video-ad ready response has arrived, and the interstitial is ready.
        assertEquals(host.activity.getMainLayout(), banner().getParent());
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertFalse(banner().getAutorefreshEnabled());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(1, responses("mopub_videoad_ready_response").size());
        assertTrue(MopubConnect.getInstance().getInterstitialView().isReady());

        host.command("{\"Command\":\"mopub_set_visibility\",\"Visibility\":1}");
        assertEquals(View.VISIBLE, banner().getVisibility());
        // Showing the banner also turns autorefresh on.
        assertTrue(banner().getAutorefreshEnabled());
        host.command("{\"Command\":\"mopub_set_visibility\",\"Visibility\":0}");
        assertEquals(View.INVISIBLE, banner().getVisibility());

        // The alignment command keeps its adwhirl name but moves the MoPub banner; Align 1 drops
        // the bottom rule and keeps the horizontal centring.
        host.command("{\"Command\":\"adwhirl_set_alignment\",\"Align\":1}");
        assertEquals(0, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.CENTER_HORIZONTAL));
        host.command("{\"Command\":\"adwhirl_set_alignment\",\"Align\":-2}");
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // The interstitial's events are not the video ad's.
        host.command("{\"Command\":\"mopub_show_interstitial\"}");
        assertEquals(1, responses("mopub_videoad_ready_response").size());
        assertTrue(responses("mopub_videoad_appear_response").isEmpty());

        host.command("{\"Command\":\"mopub_show_videoad\"}");
        // Showing the video ad gives one appear and one dismissed response, both with Type 0, and
        // raises the ready count from 1 to 2.
        assertEquals(0, onlyResponse("mopub_videoad_appear_response").getInt("Type"));
        assertEquals(0, onlyResponse("mopub_videoad_dismissed_response").getInt("Type"));
        assertEquals("a dismissed video ad loads again", 2, responses("mopub_videoad_ready_response").size());
        // An explicit load adds a third ready response.
        host.command("{\"Command\":\"mopub_load_videoad\"}");
        assertEquals(3, responses("mopub_videoad_ready_response").size());
    }

    @Test
    public void showingAnAdThatIsNotReadyLoadsIt() {
        host.command(INIT);
        // These are called directly rather than through host.command, and the main looper is idled
        // only after both calls. The expected counts are one appear response and three ready
        // responses, including the one from init.
        MCDPlatformHelper.executeCommand("{\"Command\":\"mopub_show_videoad\"}");
        MCDPlatformHelper.executeCommand("{\"Command\":\"mopub_show_videoad\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, responses("mopub_videoad_appear_response").size());
        assertEquals(3, responses("mopub_videoad_ready_response").size());
    }

    @Test
    public void afterMopubDisableTheAdCommandsDoNothing() {
        host.command(INIT);
        // After disable, the banner stays hidden, the interstitial is still ready, no video ad
        // appears and the ready count stays at the one from init.
        host.command("{\"Command\":\"mopub_disable\"}");
        assertEquals(View.INVISIBLE, banner().getVisibility());
        host.command("{\"Command\":\"mopub_set_visibility\",\"Visibility\":1}");
        host.command("{\"Command\":\"mopub_show_interstitial\"}");
        host.command("{\"Command\":\"mopub_show_videoad\"}");
        host.command("{\"Command\":\"mopub_load_videoad\"}");
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertTrue(MopubConnect.getInstance().getInterstitialView().isReady());
        assertTrue(responses("mopub_videoad_appear_response").isEmpty());
        assertEquals(1, responses("mopub_videoad_ready_response").size());
    }

    @Test
    public void tapjoyPointsAndOfferWall() throws Exception {
        // Tapjoy needs no other init command here: with AppId app, updating points answers Type 0
        // with 0 points.
        host.command("{\"Command\":\"tapjoy_create\",\"AppId\":\"app\"}");
        host.command("{\"Command\":\"tapjoy_update_points\"}");
        assertEquals(0, onlyResponse("tapjoy_update_points_response").getInt("Type"));
        assertEquals(0, onlyResponse("tapjoy_update_points_response").getInt("Points"));
        int offer = host.command("{\"Command\":\"tapjoy_show_offer\"}");
        assertEquals(0, onlyResponse("tapjoy_show_offer_response").getInt("Type"));
        // The offer response carries, as cbId, the value host.command returned for the show
        // command.
        assertEquals(offer, onlyResponse("tapjoy_show_offer_response").getInt("cbId"));

        // Spending 10 points answers Type 1; spending 0 answers Type 0 with 0 points left.
        host.command("{\"Command\":\"tapjoy_spend_points\",\"Points\":10}");
        host.command("{\"Command\":\"tapjoy_spend_points\",\"Points\":0}");
        assertEquals(1, responses("tapjoy_spend_points_response").get(0).getInt("Type"));
        assertEquals(0, responses("tapjoy_spend_points_response").get(1).getInt("Type"));
        assertEquals(0, responses("tapjoy_spend_points_response").get(1).getInt("Points"));
    }

    @Test
    public void withoutAConnectionTapjoyAnswersFailureAndShowsNoOffers() throws Exception {
        // With this AppId, update and spend both answer Type 1, even a spend of 0 points, which
        // succeeds in the previous test. show_offer sends no response.
        host.command("{\"Command\":\"tapjoy_create\",\"AppId\":\"\"}");
        host.command("{\"Command\":\"tapjoy_update_points\"}");
        host.command("{\"Command\":\"tapjoy_spend_points\",\"Points\":0}");
        host.command("{\"Command\":\"tapjoy_show_offer\"}");
        assertEquals(1, onlyResponse("tapjoy_update_points_response").getInt("Type"));
        assertEquals(1, onlyResponse("tapjoy_spend_points_response").getInt("Type"));
        assertTrue(responses("tapjoy_show_offer_response").isEmpty());
    }
}
