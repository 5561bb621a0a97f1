/*
 * Plays the host's part for a set of ad network adapters, printing each callback through one
 * shared WorkerListener. For each full-screen adapter, fullScreen runs init, preload, a bounded
 * wait for isPrepared, then play. Banner, light and native workers follow the same order and add
 * their view to the activity's content view, the light and native ones after setup.
 * PretendAd.outcome is a static setting read by the adapters' networks: it is set to NO_FILL for
 * the last Pangle run and set back to WATCHED at the end.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.PretendAd;

/**
 * README's example: the host's part for each of the nine ad network adapters, on the stand-in SDKs. It sets
 * each one's ids, initialises, preloads, waits for ready, plays (or lays out), and prints what the adapter
 * reports back; then one adapter meets a network with no ad to give.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWorkersExample {

    /**
     * One listener for every worker; the two-space indent puts each event under its network's
     * heading.
     */
    private final WorkerListener print = (key, event) -> System.out.println("  " + key + ": " + event);

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is set up with the activity before any worker is made.
        AdfurikunSdk.init(activity);
        // The activity's content view is the parent for banner, light and native views.
        ViewGroup screen = activity.findViewById(android.R.id.content);

        fullScreen(activity, new AdNetworkWorker_6001(), ids("game_id", "3001234", "placement_id", "rewardedVideo"));
        fullScreen(activity, new AdNetworkWorker_6008(), ids("app_id", "31234", "slot_id", "4567", "package_name", "akunososhiki.game"));
        fullScreen(activity, new AdNetworkWorker_6009(), ids("api_key", "a1b2c3", "adspot_id", "802555"));
        fullScreen(activity, new AdNetworkWorker_6016(), ids("placement_id", "1234_5678"));
        fullScreen(activity, new AdNetworkWorker_6017(), ids("appid", "5001234", "ad_slot_id", "945123456"));

        BannerWorker unityBanner = new BannerWorker_6001();
        BannerWorker fbBanner = new BannerWorker_6016();
        for (BannerWorker banner : new BannerWorker[] {unityBanner, fbBanner}) {
            System.out.println(banner.getAdNetworkName() + " banner:");
            // Both banners get the same game_id and placement_id keys.
            banner.init(ids("game_id", "3001234", "placement_id", "banner"), 0, print);
            banner.preload();
            waitFor(banner::isPrepared);
            // The banner view is added after the wait, whether or not it became prepared.
            screen.addView(banner.getNativeAdView());
            banner.play();
            idle();
        }

        System.out.println("Facebook Audience Networks light (in-feed) ad:");
        LightAdWorker light = new LightAdWorker_6016();
        light.init(ids("placement_id", "1234_9012"), 0, 320, 180, print);
        light.preload();
        waitFor(light::isPrepared);
        // setup takes the same 320x180 size given at init, before the view is taken and added.
        light.setup(320, 180);
        screen.addView(light.getAdView());
        idle();
        System.out.println("  reward ready: " + light.isRewardReady());

        System.out.println("Facebook Audience Networks native ad:");
        NativeAdWorker nativeAd = new NativeAdWorker_6016();
        nativeAd.init(ids("placement_id", "1234_3456"), 0, print);
        nativeAd.preload();
        waitFor(nativeAd::isPrepared);
        nativeAd.setup(320, 180);
        screen.addView(nativeAd.getNativeAdView());
        idle();

        System.out.println("Pangle, when the network has no ad to give:");
        PretendAd.outcome = PretendAd.Outcome.NO_FILL;
        AdNetworkWorker pangle = new AdNetworkWorker_6017();
        // A fresh worker, so the earlier Pangle run's prepared state does not carry over.
        pangle.init(activity, ids("appid", "5001234", "ad_slot_id", "945123456"), false, print);
        pangle.preload();
        // A single idle runs only what is already due, so prepared prints false unless the no-fill
        // answer left the worker ready.
        idle();
        System.out.println("  prepared: " + pangle.isPrepared());
        PretendAd.outcome = PretendAd.Outcome.WATCHED;
    }

    private void fullScreen(Activity activity, AdNetworkWorker worker, Bundle ids) {
        System.out.println(worker.getAdNetworkName() + " reward video:");
        worker.init(activity, ids, false, print);
        worker.preload();
        waitFor(worker::isPrepared);
        worker.play();
        idle();
    }

    /**
     * Pairs are taken in order, e.g. ids("placement_id", "1234_5678") holds one entry; an odd
     * count throws at the last key.
     */
    private static Bundle ids(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return bundle;
    }

    /** The networks answer on the main thread; this lets time pass there until the ad is ready. */
    private static void waitFor(BooleanSupplier ready) {
        // At most 20 steps of 100 ms, so 2 seconds of main-looper time; idleFor moves the clock
        // on, so delayed posts also run.
        for (int i = 0; i < 20 && !ready.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A false result is only printed; the caller goes on to play or lay out anyway.
        System.out.println("  ready: " + ready.getAsBoolean());
    }

    private static void idle() {
        // Runs only tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
