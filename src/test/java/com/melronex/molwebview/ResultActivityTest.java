/*
 * Drives ResultActivity under Robolectric against a local HTTP server whose page and lesson unit
 * each test can change. The tests cover page and audio loading, the play button, the seek bar, the
 * menu on scroll, back, link routing, the banner and forwarding to the web view. setUp resets
 * MainActivity's static ad fields because static state carries over between tests. Every audio
 * duration comes from ShadowMediaPlayer's media-info provider.
 */
package com.melronex.molwebview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private HttpServer server;
    /**
     * The handler reads this on each request, so a test sets it before start().
     */
    private String page = "<p>Unit 1</p>";
    /**
     * Goes into the lesson URL's query; unit-9 below is a lesson the test treats as having no
     * audio.
     */
    private String unit = "unit-1";
    private ActivityController<ResultActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Any audio lasts 3723000 ms, that is 1 h 2 min 3 s, which the first test expects as
        // "01:02:03".
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3723000, 0));
        MainActivity.nativeAdView = null;
        MainActivity.isLoadedBanner = false;
        MainActivity.mPublisherInterstitialAd = null;
        MainActivity.isShowInterstitialAd = true;
        // Port 0 lets the OS pick a free port, which start() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // For an empty body, -1 tells the server there is none; 0 would mean a chunked body of
            // any length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ResultActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/?unit=" + unit);
        controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Moves the paused main looper's clock ahead by millis and runs whatever falls due; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Pumps the main looper while ResultActivity's thread fetches the page
    private static ShadowWebView.LoadDataWithBaseURL loadedPage(ResultActivity activity) throws InterruptedException {
        ShadowWebView web = shadowOf(activity.webviewHead);
        // Waits at most 50 × 20 ms, about one second, then returns null if nothing was loaded;
        // emptyPageLoadsNothing relies on that null.
        for (int i = 0; i < 50 && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        return web.getLastLoadDataWithBaseURL();
    }

    /**
     * Acts as if the web view began loading url: the client set by AdvancedWebView.setListener
     * passes it to ResultActivity, and the next started activity, or null, is returned.
     */
    private static Intent openLink(ResultActivity activity, String url) {
        shadowOf(activity.webviewHead).getWebViewClient().onPageStarted(activity.webviewHead, url, null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensLessonPageWithItsAudio() throws Exception {
        ResultActivity activity = start();
        ShadowWebView.LoadDataWithBaseURL load = loadedPage(activity);
        assertEquals("file:///android_asset/", load.baseUrl);
        assertEquals(page, load.data);
        assertEquals(3723000, activity.mSeekBar.getMax());
        assertEquals("01:02:03", activity.textViewTime.getText().toString());
    }

    @Test
    public void emptyPageLoadsNothing() throws Exception {
        page = "";
        // An empty body loads nothing, just as a failed fetch would, since Config returns "" for
        // both.
        assertNull(loadedPage(start()));
    }

    @Test
    public void lessonWithoutItsAudioStillOpens() throws Exception {
        unit = "unit-9";
        ResultActivity activity = start();
        activity.playPauseBtn.performClick();
        idle(100);
        assertNotNull(loadedPage(activity));
    }

    @Test
    public void playPauseButtonTogglesAudioAndIcon() {
        ResultActivity activity = start();
        activity.playPauseBtn.performClick();
        assertTrue(activity.mp.isPlaying());
        assertEquals("Pause", activity.playPauseBtn.getContentDescription());
        activity.playPauseBtn.performClick();
        assertFalse(activity.mp.isPlaying());
        assertEquals("Play", activity.playPauseBtn.getContentDescription());
    }

    @Test
    public void seekBarSeeksOnlyWhenDragged() {
        ResultActivity activity = start();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.mSeekBar).getOnSeekBarChangeListener();
        // A change not made by the user, such as a progress update, must not seek; a user drag to
        // 5000 must.
        listener.onProgressChanged(activity.mSeekBar, 5000, false);
        idle(0);
        assertEquals(0, activity.mp.getCurrentPosition());
        listener.onProgressChanged(activity.mSeekBar, 5000, true);
        idle(0);
        assertEquals(5000, activity.mp.getCurrentPosition());
    }

    @Test
    public void progressShowsTimeLeftAndRewindsAtEnd() {
        // With 2000 ms of audio, after 1000 ms the progress is about 1000 and the label shows the
        // 1 s left.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ResultActivity activity = start();
        activity.playPauseBtn.performClick();
        idle(1000);
        assertEquals(1000, activity.mSeekBar.getProgress(), 50);
        assertEquals("00:00:01", activity.textViewTime.getText().toString());

        // At 2500 ms the audio has ended: it rewinds to 0 and stops, the button returns to Play,
        // and the label shows the full 2 s again.
        idle(1500);
        assertEquals(0, activity.mSeekBar.getProgress());
        assertEquals(0, activity.mp.getCurrentPosition());
        assertFalse(activity.mp.isPlaying());
        assertEquals("Play", activity.playPauseBtn.getContentDescription());
        assertEquals("00:00:02", activity.textViewTime.getText().toString());
    }

    @Test
    public void backGoesBackInHistoryBeforeClosingLesson() {
        // A loaded banner is placed in the lesson, so closing the lesson must detach it again,
        // which the null parent checks.
        MainActivity.nativeAdView = new PublisherAdView(RuntimeEnvironment.getApplication());
        MainActivity.isLoadedBanner = true;
        ResultActivity activity = start();
        activity.playPauseBtn.performClick();
        ShadowWebView web = shadowOf(activity.webviewHead);
        // Two history entries let the web view go back once; after that no entry is left, so the
        // second back closes the lesson and stops the audio.
        web.pushEntryToHistory("file:///android_asset/a.html");
        web.pushEntryToHistory("file:///android_asset/b.html");

        activity.btnBack.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.btnBack.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(activity.mp.isPlaying());
        assertNull(MainActivity.nativeAdView.getParent());
    }

    @Test
    public void scrollingDownHidesMenuAndUpShowsIt() {
        ResultActivity activity = start();
        // A tall web view makes the scroll view long enough to scroll to 500.
        activity.webviewHead.setMinimumHeight(10000);
        idle(100);
        activity.scrollAll.scrollTo(0, 500);
        // Calls the observer's non-public dispatchOnScrollChanged by reflection so scroll
        // listeners run now; 0 to 500 is a scroll down, and 500 to 200 a scroll up.
        ReflectionHelpers.callInstanceMethod(activity.scrollAll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(View.GONE, activity.rltLayoutMenu.getVisibility());
        activity.scrollAll.scrollTo(0, 200);
        ReflectionHelpers.callInstanceMethod(activity.scrollAll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(View.VISIBLE, activity.rltLayoutMenu.getVisibility());
    }

    @Test
    public void lessonLinkOpensAfterInterstitialWhenLoadedElseAtOnce() {
        ResultActivity activity = start();
        String next = "https://lessons-site.example/?unit=unit-2";
        // setUp left no interstitial, so the link opens at once and the lesson then creates and
        // loads one, which PublisherInterstitialAd marks loaded.
        assertEquals(next, openLink(activity, next).getStringExtra("url")); // none loaded: at once
        assertTrue(MainActivity.isShowInterstitialAd);
        assertTrue(MainActivity.mPublisherInterstitialAd.isLoaded());

        // Now the loaded ad is shown; its show() reports closing at once, the link opens, and
        // further ads are held back.
        assertEquals(next, openLink(activity, next).getStringExtra("url")); // after the ad closes
        assertFalse(MainActivity.isShowInterstitialAd);

        assertEquals(next, openLink(activity, next).getStringExtra("url")); // within 20 s: at once
        idle(20000);
        assertTrue(MainActivity.isShowInterstitialAd);
    }

    @Test
    public void externalLinksOpenStoreOrChromeOrAnyBrowserAndAreLogged() {
        ResultActivity activity = start();
        // Makes startActivity throw for intents nothing resolves, so the resolve infos added below
        // decide which target each link reaches.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        Uri store = Uri.parse("market://details?id=com.example.app");
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), new ResolveInfo());
        assertEquals(store, openLink(activity, "https://play.google.com/store/apps/details?id=com.example.app#ACTION_VIEW").getData());

        String link = "https://example.org/page";
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
        assertEquals(Uri.parse(link), openLink(activity, link + "#ACTION_VIEW").getData()); // no Chrome

        Uri chrome = Uri.parse("googlechrome://navigate?url=" + link);
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, chrome), new ResolveInfo());
        assertEquals(chrome, openLink(activity, link + "#ACTION_VIEW").getData());

        // The second event logged under the FirebaseAnalytics tag must be the share event naming
        // the clicked link.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg;
        assertTrue(logged, logged.startsWith("share") && logged.contains("link_click=" + link));
    }

    @Test
    public void mp3LinkPlaysThatAsset() {
        ResultActivity activity = start();
        MediaPlayer lessonAudio = activity.mp;
        // An MP3 asset link releases the lesson's player, leaving it in END, and plays the asset
        // on a new player.
        openLink(activity, "file:///android_asset/audio/unit2.mp3");
        assertNotSame(lessonAudio, activity.mp);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lessonAudio).getState());
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void loadedBannerMovesIntoLessonFromEarlierParent() {
        MainActivity.nativeAdView = new PublisherAdView(RuntimeEnvironment.getApplication());
        // The banner already has a parent, which addView would reject with an
        // IllegalStateException, so the lesson must remove it from there first.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(MainActivity.nativeAdView);
        ResultActivity activity = start();
        // The banner has not loaded yet, so the lesson leaves it out; once its load is reported on
        // the next idle, it is moved in.
        assertEquals(0, activity.adLayoutTop.getChildCount());
        MainActivity.nativeAdView.loadAd(MainActivity.adxAdRequest);
        idle(0);
        assertSame(MainActivity.nativeAdView, activity.adLayoutTop.getChildAt(0));
    }

    @Test
    public void lifecycleAndActivityResultsReachWebView() {
        ResultActivity activity = start();
        ShadowWebView web = shadowOf(activity.webviewHead);
        assertTrue(web.wasOnResumeCalled());

        List<Uri[]> picked = new ArrayList<>();
        // The chooser callback collects results; the picked file must come back through the
        // activity's result to the web view as a one-element array.
        web.getWebChromeClient().onShowFileChooser(activity.webviewHead, picked::add, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files/lesson.pdf");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked.get(0));

        // Pause, stop and destroy must each reach the web view, and destroy must also release the
        // audio player.
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.stop().destroy();
        assertTrue(web.wasDestroyCalled());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
    }
}
