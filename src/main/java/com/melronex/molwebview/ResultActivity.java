/*
 * Shows one lesson page in an AdvancedWebView, with a player for the lesson's bundled MP3 and a
 * shared native ad. onCreate reads the "url" extra, takes the audio asset from its unit query
 * parameter and prepares mp. It then starts the seek-bar refresh loop and fetches the page HTML on
 * a background thread. onPageStarted catches navigations inside the page: lesson links open a new
 * ResultActivity, possibly after an interstitial, marked links go to another app, and MP3 links
 * play. The ad view, the interstitial and their flags are static fields of MainActivity shared
 * with other screens.
 */
package com.melronex.molwebview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hlofficial.hoctienganhquacrazyenglish.R;
import com.melronex.molwebview.util.Config;
import com.melronex.molwebview.util.MaterialPlayPauseButton;

import im.delight.android.webview.AdvancedWebView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ResultActivity extends BaseActivity implements AdvancedWebView.Listener {

    private final String TAG = ResultActivity.class.getSimpleName();

    @BindView(R.id.webview2)
    ObservableWebView webviewHead;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.adLayoutTop)
    LinearLayout adLayoutTop;

    @BindView(R.id.scrollAll)
    ScrollView scrollAll;

    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    @BindView(R.id.textViewTime)
    TextView textViewTime;

    @BindView(R.id.playPauseBtn)
    MaterialPlayPauseButton playPauseBtn;

    /**
     * Player for the current audio. It stays null if the unit asset could not be opened and is
     * replaced when the page links another MP3, so every user checks it for null first.
     */
    public MediaPlayer mp;

    /**
     * Scroll offset seen by the previous scroll callback, compared with the new one to tell
     * downward from upward scrolling.
     */
    int scrollYGlobal = 0;

    /**
     * Formats a millisecond count as HH:mm:ss in GMT so a duration is not shifted by the device
     * time zone; for example 125000 becomes "00:02:05".
     */
    public String getTime(long time){
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }

    /**
     * Opens the named asset and prepares mp synchronously. Start offset and length are passed
     * because an asset is a slice of the package file, and the descriptor can be closed once
     * setDataSource has it. If openFd throws, mp keeps its earlier value; a failure in prepare
     * leaves a new but unprepared player in mp.
     */
    private void initPlay(String filename){
        AssetFileDescriptor fd = null;
        try {
            fd = getAssets().openFd(filename);
            mp = new MediaPlayer();

            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Binding must come before any view field is used below.
        ButterKnife.bind(this);

        initBase();

        playPauseBtn.setColor(Color.RED);
        playPauseBtn.setAnimDuration(300);

        webviewHead.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webviewHead.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webviewHead.getSettings().setAllowFileAccessFromFileURLs(false);
            webviewHead.getSettings().setAllowContentAccess(true);
            webviewHead.getSettings().setAllowFileAccess(true);
        }
        webviewHead.setListener(this, this);

        Intent intent = getIntent();
        String urlFinal = intent.getStringExtra("url");
        System.out.println("urlResult = " + urlFinal);

        Uri uri = Uri.parse(urlFinal);
        // Hyphens and surrounding spaces are removed, so "unit=1-2" selects audio/12.mp3.
        String unit = uri.getQueryParameter("unit").replace("-","").trim();
        System.out.println("unit = " + unit);

        // The lesson audio is bundled as assets/audio/<unit>.mp3
        initPlay("audio/"+unit+".mp3");
        if (mp != null) {
            // The seek bar range is the duration in milliseconds, so progress values map directly
            // to player positions.
            mSeekBar.setMax(mp.getDuration());
            textViewTime.setText(getTime(mp.getDuration()));
        }
        playPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp == null) return;
                // Toggles by the player's actual state, and the button is switched to show the
                // action the next tap will perform.
                if(mp.isPlaying()){
                    mp.pause();
                    playPauseBtn.setToPlay();
                } else {
                    mp.start();
                    playPauseBtn.setToPause();
                }
            }
        });

        // Starts the refresh loop at once; it keeps rescheduling itself until onDestroy removes
        // it.
        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The refresh loop's own setProgress calls report fromUser
                // as false and would otherwise seek the player to where it already is.
                if(mp != null && fromUser){
                    mp.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        loadData(urlFinal);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scrollAll.getViewTreeObserver().
                addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        int scrollY = scrollAll.getScrollY();
                        Log.d(TAG, "scrollY: " + scrollY);
                        // Hide the menu while scrolling down, show it otherwise
                        if (scrollY > 0 & scrollY > scrollYGlobal) {
                            hideMenu();
                        } else {
                            showMenu();
                        }
                        // Stored after the comparison so the next callback compares against this
                        // offset; e.g. 80 then 120 hides the menu, then 60 shows it again.
                        scrollYGlobal = scrollY;
                    }
                });
    }

    /**
     * Detaches the shared native ad view from whichever parent holds it, since a view can have
     * only one parent and addView would throw otherwise, then empties the top ad container.
     */
    private void removeAllAdview() {
        if (MainActivity.nativeAdView != null) {
            ViewGroup ad_ViewGroup = (ViewGroup) MainActivity.nativeAdView.getParent();
            if (ad_ViewGroup != null) {
                ad_ViewGroup.removeView(MainActivity.nativeAdView);
            }
        }
        try {
            adLayoutTop.removeAllViews();
        }catch (Exception e){}
    }

    /**
     * Moves the shared native ad into this screen's top container on the UI thread, because it may
     * be called from ad callbacks. rltLayoutMenu loses its padding once the ad is placed; failures
     * are only logged.
     */
    private void fillAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAllAdview();
                try {
                    adLayoutTop.addView(MainActivity.nativeAdView);
                    rltLayoutMenu.setPadding(0, 0, 0, 0);
                } catch (Exception e) {
                    Log.i(TAG, "Not OK. Cannot load add in ResultActivity");
                }
            }
        });
    }

    /**
     * When triggered, records in MainActivity that the banner has loaded, so later onResume calls
     * place it at once, then fills this screen.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.i(TAG, "loaded fromm ResultActivity!");
            MainActivity.isLoadedBanner = true;
            fillAd();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            System.out.println("##cannot load ads " + errorCode);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        webviewHead.onResume();
        // Runs only when the enable_ad boolean resource is true. An ad that has already loaded is
        // placed now. The listener set below replaces any listener another screen put on the
        // shared view, so a later load fills this screen.
        if (getResources().getBoolean(R.bool.enable_ad)) {
            if (MainActivity.isLoadedBanner) {
                fillAd();
            }
            if (MainActivity.nativeAdView != null) {
                MainActivity.nativeAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i(TAG, "loaded fromm ResultActivity!");
                        MainActivity.isLoadedBanner = true;
                        fillAd();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d(TAG, "##cannot load ads " + errorCode);
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause.
        webviewHead.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webviewHead.destroy();
        // The loop is removed before mp is released so it cannot query a released player.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        if (mp != null) mp.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results are forwarded so the web view library can handle activities it started.
        webviewHead.onActivityResult(requestCode, resultCode, intent);
    }

    private void loadData(String urlFinal){
        new Thread(){
            public void run() {
                Config config = new Config();

                final String dataHead = config.loadDataFromUrl(urlFinal, getApplicationContext());
                Log.d(TAG, "head= " + dataHead);

                if (dataHead.length() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webviewHead.loadDataWithBaseURL("file:///android_asset/", dataHead, "text/html", "utf-8", null);
                        }
                    });

                }
            }
        }.start();
    }

    /**
     * Checks every navigation started in the web view against three cases, in order: URLs
     * containing lessons-site.example, URLs carrying the "#ACTION_VIEW" marker, and URLs ending in
     * ".mp3". Any other URL loads normally.
     */
    @Override
    public void onPageStarted(final String urlFinal, Bitmap favicon) {
        Log.d(TAG, "url = " + urlFinal);
        if (urlFinal.contains("lessons-site.example")) {
            Log.d(TAG, "load data");
            webviewHead.stopLoading();
            Log.d(TAG, "url= " + urlFinal);

            // The interstitial is created once and shared. Its ad unit id comes from Firebase
            // Remote Config under MainActivity.RMCF_INTERSTITIAL.
            if(MainActivity.mPublisherInterstitialAd == null){
                MainActivity.mPublisherInterstitialAd = new PublisherInterstitialAd(getApplicationContext());
                MainActivity.mPublisherInterstitialAd.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(MainActivity.RMCF_INTERSTITIAL));
            }
            // After the ad is closed, the next ad is requested and the link opens in a new
            // ResultActivity, so the page appears only once the ad is dismissed.
            MainActivity.mPublisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MainActivity.mPublisherInterstitialAd.loadAd(MainActivity.adxAdRequest);

                    Intent i = new Intent(getApplicationContext(), ResultActivity.class);
                    i.putExtra("url", urlFinal);
                    startActivity(i);
                }
            });

            // Shows the ad only when it has loaded, the shared cooldown flag allows it and ads are
            // enabled; canPauseableWebview is cleared before showing.
            if(MainActivity.mPublisherInterstitialAd.isLoaded() & MainActivity.isShowInterstitialAd & getResources().getBoolean(R.bool.enable_ad)) {
                MainActivity.canPauseableWebview = false;
                MainActivity.mPublisherInterstitialAd.show();
                MainActivity.isShowInterstitialAd = false;

                // Allow the next interstitial only after 20 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.isShowInterstitialAd = true;
                    }
                }, 20000);
            } else{
                // Otherwise a new ad is requested and the link opens at once; the ad view is
                // detached first so the new screen can take it.
                MainActivity.mPublisherInterstitialAd.loadAd(MainActivity.adxAdRequest);
                Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                intent.putExtra("url", urlFinal);
                removeAllAdview();
                startActivity(intent);
            }

        } else if (urlFinal.contains("#ACTION_VIEW")) {
            // The marker is removed before the URL is handed to another app.
            webviewHead.stopLoading();
            Log.d(TAG, "open web brower");

            try {
                openUrlInChrome(urlFinal.replace("#ACTION_VIEW", ""));
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if (urlFinal.endsWith(".mp3")) {
            System.out.println("play audio");
            webviewHead.stopLoading();
            // Stepping back keeps this page on screen instead of the MP3 URL.
            if(webviewHead.canGoBack())
                webviewHead.goBack();
            System.out.println("url= " + urlFinal);
            String assetPath = urlFinal.replace("file:///android_asset/", "");
            System.out.println("fd = " + assetPath);

            AssetFileDescriptor fd = null;
            try {
                fd = getAssets().openFd(assetPath);
                // The old player is released before it is replaced; the refresh loop then reads
                // the new mp.
                if (mp != null) mp.release();
                mp = new MediaPlayer();
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Opens a URL outside the app. A Play Store link with "=" yields the text after the last "="
     * as a package id, e.g. "...details?id=com.a.b" gives "com.a.b", which is opened through a
     * market: intent. With no id, or no app for that intent, the googlechrome: scheme is tried,
     * then a plain ACTION_VIEW. An exception from that last attempt propagates to the caller. A
     * Firebase "share" event with the URL is logged only when no exception escapes.
     */
    void openUrlInChrome(String url) throws Exception {
        String packageName = "";
        if (url.contains("play.google.com") & url.contains("=")) {
            packageName = url.substring(url.lastIndexOf("=") + 1);
        }

        Log.d(TAG, "packet = " + packageName);

        boolean openInBrowser = true;

        if (!packageName.isEmpty()) {
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);

                openInBrowser = false;
            } catch (ActivityNotFoundException e) {
            }
        }

        // Not opened in the store app: try Chrome, then any browser
        if (openInBrowser) {
            try {
                Uri uri_ggchrome = Uri.parse("googlechrome://navigate?url=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri_ggchrome);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("link_click", url);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.logEvent("share", bundle);

    }

    /**
     * Goes back in web history first. Only when there is no history does it leave the screen, then
     * it stops the audio and detaches the shared ad view for the next screen.
     */
    @Override
    public void onBackPressed() {
        if(webviewHead.canGoBack()){
            webviewHead.goBack();
        } else {
            super.onBackPressed();
            if(mp!=null){
                mp.stop();
            }
            removeAllAdview();
        }
    }

    /**
     * Created with the activity on the main thread, so posted runnables run there.
     */
    private Handler mSeekbarUpdateHandler = new Handler();
    // Updates the seek bar and remaining time every 50 ms; rewinds when playback ends
    Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            // With no player the runnable returns without reposting, which ends the loop.
            if (mp == null) return;
            // Example: duration 180000 and position 175000 give 5000, shown as "00:00:05".
            final int timeLeft = mp.getDuration() - mp.getCurrentPosition();
            // At or past the end, the player is paused and rewound and the label shows the full
            // duration again.
            if(timeLeft <= 0){
                mSeekBar.setProgress(0);
                playPauseBtn.setToPlay();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewTime.setText(getTime(mp.getDuration()));
                    }
                });
                mp.pause();
                mp.seekTo(0);
            } else {
                mSeekBar.setProgress(mp.getCurrentPosition());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewTime.setText(getTime(timeLeft));
                    }
                });
            }
            mSeekbarUpdateHandler.postDelayed(this, 50);
        }
    };

}
