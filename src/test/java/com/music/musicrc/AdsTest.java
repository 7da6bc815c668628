/*
 * Runs the ad classes inside a Robolectric activity. The static flag Utils.ACTIVAR_ANUNCIOS
 * decides whether an ad is tried at all. AppFlow.waitFor drives the main looper until the
 * asynchronous ad path calls back.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.music.musicrc.utils.Utils;
import com.music.musicrc.utils.ads.AdMobIntersitial;
import com.music.musicrc.utils.ads.MyPreferences;
import com.music.musicrc.utils.ads.MyRewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 13: the ad gate runs its action at once with ads off; with ads on it shows the progress
 * dialog, the load fails (no ad ever fills) and the action runs and playback resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * ACTIVAR_ANUNCIOS is static, so each test must reset it; otherwise the next test would start
     * with ads on.
     */
    @After
    public void adsOff() {
        Utils.ACTIVAR_ANUNCIOS = false;
    }

    @Test
    public void interstitialGateRunsTheActionAndResumesPlayback() {
        dialogo_politica activity = Robolectric.buildActivity(dialogo_politica.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        Utils.ACTIVAR_ANUNCIOS = false;
        AdMobIntersitial ad = new AdMobIntersitial(activity);
        // With ads off the action runs at once, so the count is already 1 with no dialog.
        ad.showAds(() -> { runs.incrementAndGet(); return null; });
        assertEquals(1, runs.get());
        assertFalse(ad.getDialog().isShowing());

        Utils.ACTIVAR_ANUNCIOS = true;
        ad.showAds(() -> { runs.incrementAndGet(); return null; });
        // With ads on the action is held back while the dialog shows.
        assertTrue(ad.getDialog().isShowing());
        assertEquals(1, runs.get());
        AppFlow.waitFor(() -> runs.get() == 2);
        assertFalse(ad.getDialog().isShowing());
        // After the gate, playback resumes, seen as a service start with the package's PLAY
        // action.
        assertEquals(activity.getPackageName() + ".action.PLAY", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void rewardedAdLetsTheUserGoOnAndClicksAreCounted() {
        dialogo_politica activity = Robolectric.buildActivity(dialogo_politica.class).setup().get();
        Utils.ACTIVAR_ANUNCIOS = true;
        AtomicInteger successes = new AtomicInteger();
        MyRewardedAd ad = new MyRewardedAd(activity);
        // The rewarded path must still call the success action and close its dialog.
        ad.show(() -> { successes.incrementAndGet(); return null; }, () -> null);
        assertTrue(ad.getDialog().isShowing());
        AppFlow.waitFor(() -> successes.get() == 1);
        assertFalse(ad.getDialog().isShowing());

        MyPreferences preferences = new MyPreferences(activity);
        // The test expects showRewarded to be false for three calls and true on the fourth.
        assertFalse(preferences.showRewarded());
        assertFalse(preferences.showRewarded());
        assertFalse(preferences.showRewarded());
        assertTrue(preferences.showRewarded());
        // A new MyPreferences on the same activity reports 3 clicks, so the count outlives one
        // instance.
        assertEquals(3, new MyPreferences(activity).getTrackClick());
    }
}
