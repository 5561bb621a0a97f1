/*
 * Drives ad network workers through init, preload and play, and checks in order the event names
 * their WorkerListener receives. PretendAd's static outcome picks how each load or play ends. The
 * main looper must be idled after each step, because results arrive as posted tasks rather than
 * during the call.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.PretendAd;

@RunWith(RobolectricTestRunner.class)
public class AdWorkersTest {

    /**
     * Event names in order of arrival; the listener drops the key, so the tests compare only names
     * and order.
     */
    private final List<String> events = new ArrayList<>();
    private final WorkerListener listener = (key, event) -> events.add(event);
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunSdk.init(activity);
    }

    @After
    public void tearDown() {
        // Outcome and consent are static and would outlive the test, so they are set back to
        // WATCHED and no consent.
        PretendAd.outcome = PretendAd.Outcome.WATCHED;
        AdfurikunMovieOptions.INSTANCE.setHasUserConsent(false);
    }

    /**
     * Keys and values alternate: ids("a", "1", "b", "2") gives a Bundle with a = "1" and b = "2",
     * and an odd count throws at keysAndValues[i + 1].
     */
    private static Bundle ids(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return bundle;
    }

    private static void idle() {
        // Moves the main looper's clock one second ahead and runs every task due by then, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Leaves the worker prepared with "loaded" already recorded, which is why each expected list
     * after ready starts with it.
     */
    private AdNetworkWorker ready(AdNetworkWorker worker, Bundle ids, boolean interstitial) {
        worker.init(activity, ids, interstitial, listener);
        worker.preload();
        idle();
        assertTrue(worker.isPrepared());
        return worker;
    }

    @Test
    public void rewardVideoWatchedToItsEndIsFinishedThenClosed() {
        AdNetworkWorker worker = ready(new AdNetworkWorker_6016(), ids("placement_id", "1_2"), false);
        worker.play();
        idle();
        assertEquals(asList("loaded", "started", "finished", "closed"), events);
        assertFalse(worker.isPrepared());
    }

    @Test
    public void rewardVideoClosedEarlyIsNotFinished() {
        AdNetworkWorker worker = ready(new AdNetworkWorker_6017(), ids("appid", "5", "ad_slot_id", "9"), false);
        // Set after ready, so the load succeeds and only the play closes early.
        PretendAd.outcome = PretendAd.Outcome.CLOSED_EARLY;
        worker.play();
        idle();
        assertEquals(asList("loaded", "started", "closed"), events);
    }

    @Test
    public void noFillIsReportedAsLoadFailure() {
        // Set before preload, so the load itself fails and no "loaded" event is recorded.
        PretendAd.outcome = PretendAd.Outcome.NO_FILL;
        AdNetworkWorker worker = new AdNetworkWorker_6009();
        worker.init(activity, ids("api_key", "k", "adspot_id", "802555"), false, listener);
        worker.preload();
        idle();
        assertEquals(asList("load failed"), events);
        assertFalse(worker.isPrepared());
    }

    @Test
    public void playerErrorIsReportedWithItsCodeAndNoClose() {
        AdNetworkWorker worker = ready(new AdNetworkWorker_6001(), ids("game_id", "1", "placement_id", "video"), false);
        PretendAd.outcome = PretendAd.Outcome.PLAY_ERROR;
        worker.play();
        idle();
        // The error event carries the code and the message, and no "closed" follows it.
        assertEquals(asList("loaded", "failed 2: video player error"), events);
    }

    @Test
    public void dismissedInterstitialCountsAsWatchedToItsEnd() {
        AdNetworkWorker worker = ready(new AdNetworkWorker_6016(), ids("placement_id", "1_2"), true);
        worker.play();
        idle();
        assertEquals(asList("loaded", "started", "finished", "closed"), events);
    }

    @Test
    public void skippedInterstitialFailsAndStillCloses() {
        AdNetworkWorker worker = ready(new AdNetworkWorker_6017(), ids("appid", "5", "ad_slot_id", "9"), true);
        PretendAd.outcome = PretendAd.Outcome.CLOSED_EARLY;
        worker.play();
        idle();
        // Where the rewarded early close simply leaves out "finished", the interstitial reports
        // "failed" and still closes.
        assertEquals(asList("loaded", "started", "failed", "closed"), events);
    }

    @Test
    public void theUsersConsentReachesUnityAdsUnderItsOwnKey() {
        AdfurikunMovieOptions.INSTANCE.setHasUserConsent(true);
        new BannerWorker_6001().init(ids("game_id", "1", "placement_id", "banner"), 0, listener);
        // Init alone, with no preload, must store the string "true" under gdpr.consent in the
        // unityads-metadata preferences.
        assertEquals("true", activity.getSharedPreferences("unityads-metadata", 0).getString("gdpr.consent", null));
    }

    @Test
    public void bannerOfAnotherAdTypeNeverBecomesPrepared() {
        BannerWorker banner = new BannerWorker_6016();
        // Type 17, which LightAdWorker_6016 loads below, gives this banner worker no ad and no
        // events at all.
        banner.init(ids("placement_id", "1_2"), 17, listener);
        banner.preload();
        idle();
        assertFalse(banner.isPrepared());
        assertEquals(asList(), events);
    }

    @Test
    public void rectangleTypeIsLoadedAsRectangleAndWatchedToItsEnd() {
        LightAdWorker light = new LightAdWorker_6016();
        light.init(ids("placement_id", "1_2"), 17, 300, 250, listener);
        light.preload();
        idle();
        assertTrue(light.getAdInfo() instanceof AdfurikunRectangleAdInfo);
        // Setup with the same 300 by 250 size plays the ad; no "closed" is expected, and the
        // reward is ready afterwards.
        light.setup(300, 250);
        idle();
        assertEquals(asList("loaded", "started", "finished"), events);
        assertTrue(light.isRewardReady());
    }
}
