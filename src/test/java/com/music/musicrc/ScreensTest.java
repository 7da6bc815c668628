/*
 * Robolectric checks on two screens: the privacy activity must list the policy string among the
 * texts in its window, and a YouTube fragment given a poster address, hosted in that same
 * activity, must show the placeholder drawable first and then a fetched bitmap 120 pixels wide.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.music.musicrc.ui.youtube.YoutubeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14 (privacy screen) and job 15 (YouTube poster with a placeholder).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void privacyScreenShowsThePolicy() {
        dialogo_politica screen = Robolectric.buildActivity(dialogo_politica.class).setup().get();
        assertTrue(AppFlow.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.politica_texto)));
    }

    @Test
    public void youtubePosterShowsThePlaceholderThenThePicture() {
        dialogo_politica host = Robolectric.buildActivity(dialogo_politica.class).setup().get();
        YoutubeFragment fragment = new YoutubeFragment();
        fragment.setPoster("https://mp3teca.com/img/poster.png");
        // commitNow attaches the fragment before returning, so getView on the next line already
        // has the inflated layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImageView poster = fragment.getView().findViewById(R.id.iv_thumbnail);
        // The shadow records the resource a drawable was built from, which proves the placeholder
        // is shown before the download finishes.
        assertEquals(R.drawable.xmen_placeholder, shadowOf(poster.getDrawable()).getCreatedFromResId());
        AppFlow.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 120);
    }
}
