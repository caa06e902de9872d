/*
 * Runs the launch end to end under Robolectric. MainActivity must start ResultActivity with the
 * first lesson's URL. That lesson, built from the same intent, must show its audio's length and
 * hold the banner MainActivity made.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

// Starts the app as Android does: the launcher opens the first lesson.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensFirstLessonWithItsAudioAndBanner() {
        // A 61000 ms duration for any audio gives the "00:01:01" checked below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("https://lessons-site.example/?unit=unit-1", started.getStringExtra("url"));

        ResultActivity lesson = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        // Runs posted main-thread work, such as the banner's loaded callback, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01:01", lesson.textViewTime.getText().toString());
        assertSame(MainActivity.nativeAdView, lesson.adLayoutTop.getChildAt(0));
    }
}
