/*
 * Plays a remote video full screen with ExoPlayer and lets the user step through a shared list of
 * files, open a properties sheet, delete, download and mark favourites. onCreate reads the stream
 * URL, start position and a Content or Shortcuts from the intent, then preparePlayback builds the
 * player through initializePlayer and picks a media source type from the URL. A one-second polling
 * runnable keeps playbackPosition current; retries seek back to it and the back key returns it to
 * the caller. Switching items and reauthorising go through releasePlayer and then preparePlayback,
 * because initializePlayer only builds a player while the field is null. Favourites and recent
 * files are kept in a local database and changed only by the AsyncTask inner classes, which update
 * the toolbar and sheet icons from onPostExecute.
 */
package org.elvinex.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.handlers.VideoSheetCallback;
import app.handlers.DeleteContentCallback;
import app.handlers.DeleteContentListener;
import app.handlers.VideoPropertiesObserver;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.recentfiles.dao.AppDatabase;
import app.util.HelperClass;
import app.state.DownloadFlags;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.shared.SwipeDetector;
import app.util.StringUtils;
import es.dmoral.toasty.Toasty;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import lib.permission.request.PermissionHelper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Acts as the event listener of each player it creates, added in preparePlayback, so
 * onPlayerStateChanged and onPlayerError below drive the spinner, controls and error dialogs.
 */
public class VideoPlayerActivity extends BaseActivity implements Player.EventListener,
        AudioManager.OnAudioFocusChangeListener {
    /**
     * Created in initializePlayer on the main thread; progressRunnable reposts itself through it
     * once a second.
     */
    public Handler progressHandler;
    /**
     * Attached by createDataSourceFactory only when passed true; the calls in preparePlayback pass
     * false, and the player uses the singleton meter set in initializePlayer instead.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Written only by CheckFavoriteTask from the database lookup; bindDetails reads it to choose
     * the sheet icon.
     */
    public boolean isFavorite = false;
    public ImageView toolbarFavIcon;
    public RelativeLayout toolbarLayout;
    /**
     * Stream address with spaces already turned into %20; when null, preparePlayback still creates
     * the player but prepares no source.
     */
    public String mediaUrl;
    /**
     * Held while the activity is in the foreground: acquired in onCreate and onResume, released in
     * onPause and onDestroy.
     */
    public PowerManager.WakeLock wakeLock;
    public Runnable progressRunnable;
    /**
     * Controls the properties sheet; hidden means closed, and both the back key and a click on the
     * player view close an open sheet before doing anything else.
     */
    public BottomSheetBehavior bottomSheet;
    public DataSource.Factory dataSourceFactory;
    public boolean isReady = false;
    /**
     * Position of the current item in DownloadFlags.ContentRegistry, seeded from the "position"
     * extra with 0 as default and moved one step at a time by skipItem.
     */
    public int playlistIndex;
    /**
     * When it equals 1, a network failure in onPlayerError reinitializes the player instead of
     * finishing the screen.
     */
    public int retryCount = 0;
    /**
     * Both are one-shot five-second timers that hide the controller; each new start replaces the
     * field, and onDestroy cancels whatever the fields hold at that moment.
     */
    public CountDownTimer hideControlsTimer, pTimer;
    public View bottomSheetView;
    /**
     * Set only when bindDetails binds the sheet, so the favourite tasks check it for null before
     * changing its image.
     */
    public ImageView sheetFavIcon;
    public ProgressDialog progressDialog;
    /**
     * File being played; when null, the screen works from currentShortcut for the title, recent
     * entry, favourite toggle and reauth URL.
     */
    public Content currentContent;
    /**
     * Kept after preparePlayback so the PlaybackPreparer can prepare the same source again when
     * the player view asks for a retry.
     */
    public MediaSource mediaSource;
    public Shortcuts currentShortcut;
    public SimpleExoPlayer player;
    public ProgressBar progressBar;
    public PlayerView playerView;
    /**
     * Last known position in milliseconds, updated each second by progressRunnable; each new
     * player seeks to it, and onBackPressed returns it as the PROGRESS_audio result.
     */
    public long playbackPosition;

    public VideoPlayerActivity() {
    }

    /**
     * Shows the toolbar and starts a five-second timer whose finish hides both the controller and
     * the toolbar. onUserInteraction calls it on every touch, so each touch starts another timer;
     * earlier timers are not cancelled and still fire at their own time.
     */
    public final void showControls() {
        toolbarLayout.setVisibility(View.VISIBLE);
        hideControlsTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                playerView.hideController();
                // An earlier timer may already have hidden the toolbar, so a later finish leaves
                // it unchanged.
                if (toolbarLayout != null && toolbarLayout.getVisibility() == View.VISIBLE) {
                    toolbarLayout.setVisibility(View.GONE);
                }
            }

        }.start();
    }

    /**
     * Fills the properties bottom sheet for a file and requests its details
     *
     * @param activity the player screen that owns the bottom sheet
     * @param content  the file whose details are shown
     */
    public static void bindDetails(VideoPlayerActivity activity, Content content) {
        // All views are looked up inside the sheet layout, so this must run after onCreate has set
        // bottomSheetView.
        View view1 = activity.bottomSheetView;
        LottieAnimationView loader = view1.findViewById(R.id.loader);
        TextView name = view1.findViewById(R.id.name);
        TextView type_size = view1.findViewById(R.id.type_size);
        TextView kind = view1.findViewById(R.id.kind);
        TextView size = view1.findViewById(R.id.Size);
        TextView taken = view1.findViewById(R.id.taken_on);
        TextView f_info = view1.findViewById(R.id.f_info);
        TextView l_path = view1.findViewById(R.id.l_path);

        ImageView download = view1.findViewById(R.id.download);
        // Storing the sheet icon here is what lets the favourite tasks update it later; before the
        // first bind it stays null.
        activity.sheetFavIcon = view1.findViewById(R.id.addFav);
        ImageView delete = view1.findViewById(R.id.delete);
        View container = view1.findViewById(R.id.container);

        name.setText(content.name);
        f_info.setText(content.name);
        HashMap<String, Object> map = new HashMap<>();
        // The server path is the folder and name joined by a slash, e.g. path "Videos" and name
        // "clip.mp4" give "Videos/clip.mp4"; "trans_id" is added just before the request.
        map.put("Path", content.path + '/' + content.name);

        //Delete Dialog
        delete.setOnClickListener(view -> activity.showDeleteDialog(content, view));

        //Download action

        download.setOnClickListener(view -> {
            // Two separate copies are made: one goes to HelperClass.getDownloadUrl and the other
            // to startPlayback, which downloads it only if storage permission is already granted.
            Content copy = HelperClass.copyContent(content);
            HelperClass.getDownloadUrl(HelperClass.copyContent(content), activity);
            activity.startPlayback(copy);
        });

        //Add to Favorites
        activity.sheetFavIcon.setOnClickListener(view -> activity.addFavorite(content, view));

        // Set before the request is sent; the observer receives these same two views along with
        // the text fields to fill.
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        // Only the favourite state switches the icon here; for a non-favourite the icon keeps
        // whatever image it already has.
        if (activity.isFavorite)
            activity.sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);

        map.put("trans_id", AppInfo.getTransactionId(activity));
        activity.executeRequest(activity.getApiInterface().getProperties(AppInfo.getAuthToken(activity), map),
                new VideoPropertiesObserver(activity,
                        loader, container, content, kind, name,
                        l_path, size, taken, type_size));
    }

    /**
     * A focus value of 0 resumes playback by setting play-when-ready; any other value pauses by
     * clearing it.
     */
    @Override
    public void onAudioFocusChange(int i) {
        Log.d("ExoPlayerActivity", "onAudioFocusChange: " + i);
        if (i == 0) {
            if (player != null) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        }
    }

    /**
     * The first back press only closes an open properties sheet; once it is hidden, the screen
     * finishes with RESULT_OK and the last polled position.
     */
    @Override
    public void onBackPressed() {
        boolean isHidden = bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN;
        if (!isHidden) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            Intent intent = new Intent();
            // The same key is read in onCreate as the start position, so a caller can pass the
            // returned value back to resume where playback stopped.
            intent.putExtra("PROGRESS_audio", playbackPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sets up a full-screen window, the hidden properties sheet, the toolbar actions and the
     * player, then starts database tasks for the current file or shortcut. The order matters:
     * preparePlayback has to create the player before the audio attributes are applied at the end.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on through the window as well as through the wake lock taken below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_exo_player);
        bottomSheetView = findViewById(R.id.bottom_sheet_properties);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // With fitToContents off, the sheet uses the half-expanded ratio, so the info button opens
        // it to 60 percent of the parent height.
        bottomSheet.setFitToContents(false);
        bottomSheet.setHalfExpandedRatio(0.6f);
        // Starts hidden; VideoSheetCallback, given this activity, is registered for later state
        // changes.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // set state event listener
        VideoSheetCallback stateCallback = new VideoSheetCallback(this);
        bottomSheet.addBottomSheetCallback(stateCallback);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        toolbarLayout = findViewById(R.id.toolbar_re);
        playerView = findViewById(R.id.videoFullScreenPlayer);
        playerView.hideController();
        progressBar = findViewById(R.id.spinnerVideoDetails);
        ImageView imageViewExit = findViewById(R.id.imageViewExit);
        playlistIndex = getIntent().getIntExtra("position", 0);
        if (getIntent().hasExtra("key_url")) {
            mediaUrl = getIntent().getStringExtra("key_url");
            // Only spaces are escaped, e.g. ".../my clip.mp4" becomes ".../my%20clip.mp4"; other
            // characters are left as given.
            mediaUrl = mediaUrl.replaceAll(" ", "%20");
        }
        // Without the extra, playbackPosition keeps its field default of 0, so playback starts at
        // the beginning.
        if (getIntent().hasExtra("PROGRESS_audio")) {
            playbackPosition = getIntent().getLongExtra("PROGRESS_audio", playbackPosition);
        }
        currentContent = getIntent().getParcelableExtra("key_data");
        currentShortcut = getIntent().getParcelableExtra("KEY_SHORTCUT");

        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        findViewById(R.id.optionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsMenu();
            }
        });
        // When both extras are present, the shortcut name set next replaces the file name in the
        // title.
        if (currentContent != null)
            ((TextView) findViewById(com.facebook.stetho.R.id.title)).setText(currentContent.name);

        if (currentShortcut != null)
            ((TextView) findViewById(com.facebook.stetho.R.id.title)).setText(currentShortcut.name);

        toolbarFavIcon = findViewById(R.id.addFav);

        // A file gets a favourite check and a recent-files update; without one, the toolbar shows
        // the favourite image and a shortcut, if present, is recorded as a recent file.
        if (currentContent != null) {
            CheckFavoriteTask checkFavoriteTask = new CheckFavoriteTask();
            checkFavoriteTask.content = currentContent;
            checkFavoriteTask.execute();
            SaveRecentFileTask task = new SaveRecentFileTask();
            task.content = currentContent;
            task.execute();
        } else {
            toolbarFavIcon.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
            if (currentShortcut != null) {
                SaveRecentFileTask task = new SaveRecentFileTask();
                task.shortcut = currentShortcut;
                task.execute();
            }
        }

        // A tap goes through onFavoriteClicked, which picks the task by whether a file or a
        // shortcut is open.
        toolbarFavIcon.setOnClickListener(this::onFavoriteClicked);

        // Builds the player; it must come before player.setAudioAttributes below, which would
        // otherwise throw on a null field.
        preparePlayback();
        try {
            // Acquire the wake lock
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // FULL_WAKE_LOCK is acquired with no timeout. It is released in onPause and taken again
            // in onResume. Failures are only logged.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "cloudapp:lock");
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The info button opens the properties sheet to its half-expanded height.
        findViewById(com.facebook.stetho.R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });

        // A click on the player area closes an open sheet and does nothing when it is already
        // hidden.
        findViewById(R.id.videoFullScreenPlayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isHidden = bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN;
                if (!isHidden) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });

        // Called by PlayerView when the user asks to retry after an error; it reuses the current
        // mediaSource and resumes from the last polled position.
        playerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                Log.d("ExoPlayerActivity", "preparePlayback: ");
                try {
                    // stop(false) keeps the player instance so it can be prepared again with the
                    // same source; any exception, such as a null player after release, is only
                    // printed.
                    player.stop(false);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                    player.seekTo(playbackPosition);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });

        // Taps show the controller for five seconds; a left swipe moves to the next registry item
        // and a right swipe to the previous one.
        playerView.setOnTouchListener(new SwipeDetector(this) {
            @Override
            public void onTap() {
                playerView.showController();
                // The new timer replaces pTimer without cancelling the previous one, so onDestroy
                // cancels only the latest.
                pTimer = new CountDownTimer(5000, 5000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        playerView.hideController();
                    }

                }.start();

            }

            @Override
            public void onSwipeLeft() {
                skipItem(VideoPlayerActivity.this, true);

            }

            @Override
            public void onSwipeRight() {
                skipItem(VideoPlayerActivity.this, false);
            }
        });
        // Speech content with media usage; passing true lets ExoPlayer request and give up audio
        // focus itself as playback starts and stops.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_SPEECH)
                .setUsage(C.USAGE_MEDIA).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL).build();
        player.setAudioAttributes(audioAttributes, true);
    }

    /**
     * Calls b(false) and k() on the player and releases the wake lock. The player itself is kept
     * until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused but the player and its buffer stay in place; onResume does not start
        // play again by itself.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
        // Checking isHeld avoids releasing a lock that is not held, which would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-acquires the lock released in onPause; the try block keeps a failure here from
            // stopping the resume.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures a player exists, then builds a media source whose class depends on the content type
     * inferred from mediaUrl, prepares it and seeks to playbackPosition. Each call adds this
     * activity as a listener to the current player; every caller either runs before any player
     * exists or releases the old one first.
     */
    public final void preparePlayback() {

        initializePlayer();
        // With no URL the method stops after creating the player, leaving it idle with no source.
        if (mediaUrl == null) {
            return;
        }
        Uri uri = Uri.parse(mediaUrl);

        // Measures bandwidth during playback.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                        getString(R.string.app_name)), bandwidthMeter);

        // TextUtils.isEmpty(null) is true, so the type is always inferred from the URI itself,
        // e.g. a path ending in .m3u8 gives the HLS type and one ending in .mp4 gives the other
        // type.
        int type = TextUtils.isEmpty(null) ? Util.inferContentType(uri) : Util.inferContentType("." + null);

        // This is the MediaSource representing the media to be played.

        switch (type) {
            // The integer cases are ExoPlayer's DASH, SmoothStreaming and HLS types, in that
            // order; DASH and SmoothStreaming load chunks through dataSourceFactory and their
            // manifests through a separate factory from createDataSourceFactory.
            case 0:
                mediaSource =
                        new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                                createDataSourceFactory(false))
                                .createMediaSource(MediaItem.fromUri(uri));
                break;
            case 1:
                mediaSource =
                        new SsMediaSource.Factory(
                                new DefaultSsChunkSource.Factory(dataSourceFactory),
                                createDataSourceFactory(false))
                                .createMediaSource(MediaItem.fromUri(uri));
                break;
            case 2:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                break;
            // Plain files such as MP4 are read progressively; the loader checks whether to
            // continue after every 1024 * 1024 = 1,048,576 bytes.
            case C.TYPE_OTHER: {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                        .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
            }
            // Reached only for a type value other than the four handled; the exception propagates
            // out to the caller.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        // Prepare the player with the source.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.addListener(this);
        // Seeking after prepare starts from the saved position: 0 for a newly chosen item, or the
        // PROGRESS_audio extra at startup.
        player.seekTo(playbackPosition);
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to
     *                          the new DataSource factory.
     * @return A new DataSource factory.
     */
    public final DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        // With false the meter is null, so neither DefaultDataSourceFactory nor the HTTP factory
        // gets a transfer listener.
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? VideoPlayerActivity.BANDWIDTH_METER : null;
        return
                new DefaultDataSourceFactory(this, bandwidthMeter, new DefaultHttpDataSource.Factory().setUserAgent(
                        Util.getUserAgent(this, "ExoPlayerDemo")).setTransferListener(bandwidthMeter));
    }

    /**
     * Shows a modal warning with a single OK button that cancels the dialog; onPlayerError uses it
     * for a 404 and for a lost network.
     */
    public final void showAlert(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        // set icon
        alert.setIcon(R.drawable.ic_warning_24dp);
        // set title
        alert.setTitle("Alert!");
        // show alert message
        alert.setMessage(message);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialogInterface.cancel();
            }
        };
        alert.setPositiveButton("Ok", okListener).show();
    }

    /**
     * Without storage permission this call only requests it and does not download; with permission
     * it hands the file to downloadFile.
     */
    public final void startPlayback(Content content) {
        if (!hasStoragePermission()) {
            PermissionHelper.requestPermission(this);
        } else {
            downloadFile(content);
        }
    }

    /**
     * This function will build the streaming url for the media file
     *
     * @param content object of Content
     * @return the streaming url
     */
    public final String buildStreamUrl(Content content) {
        SharedPreferences sharedPref = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        //Retrieving rs info from pref
        Gson gson = new Gson();
        // A missing preference gives an empty string, which Gson parses to null, so a fresh RsInfo
        // is used instead of failing.
        RsInfo rsInfo = gson.fromJson(sharedPref.getString("RSINFO", ""), RsInfo.class);
        if (rsInfo == null) {
            rsInfo = new RsInfo();
        }

        // Example: path "Videos/My Trip" and name "a b.mp4" give rs_url + rs_token + "/" + account
        // id + "/v1/streaming/Videos/My%20Trip/a%20b.mp4"; slashes in the path are kept and any in
        // the name are encoded.
        return rsInfo.rs_url + rsInfo.rs_token + '/' +
                AppInfo.getAccountId(this) + "/v1/streaming/" +
                Uri.encode(content.path, "/") + '/' + Uri.encode(content.name);
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray selections) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public void onLoadingChanged(boolean flag) {

    }

    /**
     * State 2 is buffering, which shows the spinner; state 3 is ready, which hides it, shows the
     * controls and starts the hide timer. Other states leave the views as they are.
     */
    @Override
    public void onPlayerStateChanged(boolean flag, int i) {
        if (i == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            showControls();
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.controls).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean flag) {

    }

    @Override
    public void onIsPlayingChanged(boolean flag) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int i) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int i) {


    }

    /**
     * Handles HTTP status errors by code and other failures by checking connectivity and the
     * underlying network exception; the spinner is hidden first in every case.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        progressBar.setVisibility(View.GONE);
        if (e.getCause() != null && e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            // A 403 is treated as an expired token and handed to ReauthDialog, whose callback
            // decides between restarting the stream and leaving the screen.
            if (((HttpDataSource.InvalidResponseCodeException) e.getCause()).responseCode == 403) {
                Log.d("ExoPlayerActivity", "onError: token expire");
                new ReauthDialog(VideoPlayerActivity.this, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isTokenExpired, RsInfo rsInfo) {
                        // On success with a live token the URL is rebuilt from the current file or
                        // shortcut and playback restarts from 0 on a new player; otherwise
                        // ComputerListActivity is launched.
                        if (!isTokenExpired && isSuccess) {
                            Toasty.error(VideoPlayerActivity.this, "Error: Try again later", Toast.LENGTH_SHORT).show();
                            if (currentContent != null) {
                                mediaUrl = buildStreamUrl(currentContent);
                            } else if (currentShortcut != null) {
                                mediaUrl = buildStreamUrl(HelperClass.shortcutToContent(currentShortcut));
                            }
                            mediaUrl = mediaUrl.replaceAll(" ", "%20");
                            playbackPosition = 0;
                            // Releasing first is what makes preparePlayback build a fresh player,
                            // since initializePlayer skips creation while the field is set.
                            releasePlayer();
                            preparePlayback();
                        } else {
                            BaseActivity.launchActivity(VideoPlayerActivity.this, ComputerListActivity.class);
                        }
                    }
                });

            } else if (((HttpDataSource.InvalidResponseCodeException) e.getCause()).responseCode == 404) {
                Log.d("ExoPlayerActivity", "onError: file not found");
                showAlert("File not found on disk.");
            } else if (((HttpDataSource.InvalidResponseCodeException) e.getCause()).responseCode == 420) {
                // Status 420 is passed to AppInfo.handleStatus420 with no further handling here.
                AppInfo.handleStatus420(VideoPlayerActivity.this);
            } else {
                Toasty.error(VideoPlayerActivity.this, "Error: while playing the video...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no network the alert is shown and the method stops before inspecting the cause.
            if (!HelperClass.isNetworkAvailable(this)) {
                showAlert(getString(R.string.no_internet));
                return;
            }
            // Looks two levels down the cause chain, at the cause of e's cause; if either level is
            // missing, ee is null and the generic error toast below is shown.
            Throwable ee = e.getCause() != null ? e.getCause().getCause() : null;
            if (ee != null && (ee instanceof SocketTimeoutException ||
                    ee instanceof SSLHandshakeException ||
                    ee instanceof UnknownHostException)) {
                // For a timeout, TLS handshake failure or unknown host, a count other than 1 shows
                // the timeout message and finishes; a count of 1 shows the poor-network message
                // and calls initializePlayer.
                if (retryCount != 1) {
                    Toasty.info(VideoPlayerActivity.this, getString(R.string.connection_timout_title), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toasty.info(VideoPlayerActivity.this, getString(R.string.poor_net), Toast.LENGTH_SHORT).show();
                    initializePlayer();
                }
                return;
            }
            Toasty.error(VideoPlayerActivity.this, "Error: while playing the video...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPositionDiscontinuity(int i) {

    }

    /**
     * Every touch anywhere on the screen shows the toolbar again through showControls.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        showControls();
    }

    /**
     * Moves to the neighbouring entry of DownloadFlags.ContentRegistry and restarts playback
     * there, then refreshes the favourite state and recent-files entry for the new item.
     */
    public static void skipItem(VideoPlayerActivity activity, boolean isNext) {
        int next;
        if (isNext) {
            // Stops at the last entry: with 5 items and index 4, 4 + 1 > 4, so nothing happens;
            // index 3 moves to 4.
            if (activity.playlistIndex + 1 > DownloadFlags.ContentRegistry.size() - 1)
                return;
            else
                next = activity.playlistIndex + 1;
        } else {
            // Going back from index 0 gives -1, so the call returns without changes.
            next = activity.playlistIndex - 1;
            if (next < 0)
                return;
        }

        activity.playlistIndex = next;
        // A null entry leaves the index moved and currentContent null while the current stream
        // keeps playing.
        activity.currentContent = DownloadFlags.ContentRegistry.get(activity.playlistIndex);

        if (activity.currentContent != null) {
            ((TextView)
                    activity.findViewById(com.facebook.stetho.R.id.title)).setText(activity.currentContent.name);

            activity.mediaUrl = activity.buildStreamUrl(activity.currentContent);
            activity.mediaUrl = activity.mediaUrl.replaceAll(" ", "%20");
            // The new item starts from 0, and the old player is released so preparePlayback builds
            // a new one with this activity as listener.
            activity.playbackPosition = 0;
            activity.releasePlayer();
            activity.preparePlayback();
            // activity.new is needed because the tasks are inner classes bound to an instance.
            CheckFavoriteTask checkFavoriteTask = activity.new CheckFavoriteTask();
            checkFavoriteTask.content = activity.currentContent;
            checkFavoriteTask.execute();
            SaveRecentFileTask task = activity.new SaveRecentFileTask();
            task.content = activity.currentContent;
            task.execute();
        }
    }

    /**
     * Builds the player once, with the custom load control, adaptive track selection and the
     * singleton bandwidth meter, attaches it to the view and starts position polling. Calls made
     * while a player exists do nothing.
     */
    public final void initializePlayer() {
        if (player == null) {
            // Load control: min buffer 32768 ms, max buffer 65536 ms, 1024 ms before playback (re)starts
            DefaultAllocator allocator = new DefaultAllocator(true, 65536);
            // The allocator trims memory on reset and hands out 65536-byte segments.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator)
                    .setBufferDurationsMs(32768, 65536, 1024, 1024).build();

            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
            // Shared app-wide meter, so bandwidth estimates carry over between players created for
            // different items.
            DefaultBandwidthMeter defaultBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                    .setLoadControl(loadControl).setBandwidthMeter(defaultBandwidthMeter).build();

            playerView.setPlayer(player);
            findViewById(R.id.controls).setVisibility(View.VISIBLE);

            progressHandler = new Handler();
            // Each run stores the current position and reposts itself one second later; if any
            // call throws, the repost is skipped and polling ends.
            progressRunnable = () -> {
                try {
                    long percentage = player.getCurrentPosition() * 100 / player.getDuration();
                    playbackPosition = player.getCurrentPosition();
                    progressHandler.postDelayed(progressRunnable, 1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            // A zero delay runs the first poll as soon as the main thread is free.
            progressHandler.postDelayed(progressRunnable, 0);
            player.seekTo(playbackPosition);


        }
    }

    /**
     * Clearing the field after release is what lets initializePlayer build again.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release happens here rather than in onPause, so a paused screen keeps its buffer.
        releasePlayer();

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }

        if (pTimer != null) {
            pTimer.cancel();
        }

    }

    /**
     * Builds an action sheet asking for confirmation before deleting, titled with the file name.
     */
    public void showDeleteDialog(Content content, View v) {
        Content copy = HelperClass.copyContent(content);


        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(VideoPlayerActivity.this);
        ActionItem deleteAction = new ActionItem("Delete",
                Color.parseColor("#FF3B30"));
        String title = StringUtils.appendWithAction(actionSheetDialog, deleteAction, "Are you sure you want to delete ")
                .append(copy.name).toString();
        actionSheetDialog.setTitle(title,
                Color.parseColor("#8F8F8F"), 13, false);

        // Item clicks are handled by a DeleteContentListener built from the copy of the file.
        actionSheetDialog.itemClickCallback = new DeleteContentListener(this, copy);

        StringUtils.setCancelButton(actionSheetDialog, true, "#007AFF", "Cancel", 18.0f, false);


        AppInfo.setupDialog(VideoPlayerActivity.this, actionSheetDialog);
        actionSheetDialog.show();
    }

    /**
     * Shows a blocking progress dialog and sends a delete request for the file's full path with a
     * transaction id; DeleteContentCallback gets the activity and file for the response.
     */
    public static void deleteContent(VideoPlayerActivity activity, Content content) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Please wait...");
        activity.progressDialog.setMessage("Deleting....");
        activity.progressDialog.show();

        HashMap<String, Object> map = new HashMap<>();
        // Same path form as in bindDetails, e.g. "Videos/clip.mp4", but under the lower-case key
        // "path".
        map.put("path", content.path + '/' + content.name);
        map.put("trans_id", AppInfo.getTransactionId(activity));
        activity.executeRequest(activity.getApiInterface().delete(AppInfo.getAuthToken(activity), map),
                new DeleteContentCallback(activity, content));
    }

    /**
     * A file adds a favourite; a shortcut toggles one. With neither set, nothing happens.
     */
    public void onFavoriteClicked(View view) {
        if (currentContent != null) {
            // For a file this starts with an add; a file that is already saved is then removed
            // through AddFavoriteTask's hand-off to ToggleFavoriteTask.
            AddFavoriteTask task = new AddFavoriteTask();
            task.content = currentContent;
            task.execute();
        } else if (currentShortcut != null) {
            new ToggleFavoriteTask().execute(currentShortcut);
        }
    }

    /**
     * Used by the sheet's favourite button; adds a favourite for the bound file or, if it already
     * exists, lets AddFavoriteTask hand it on to ToggleFavoriteTask, which removes it.
     */
    public void addFavorite(Content content, View view) {
        AddFavoriteTask task = new AddFavoriteTask();
        task.content = HelperClass.copyContent(content);
        task.execute();
    }

    /**
     * Records the opened file or shortcut in the recent-files table; an existing row for the same
     * full path, machine and user is deleted first and a new one inserted. Each caller sets
     * exactly one of content or shortcut, and the shortcut branch is taken whenever content is
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveRecentFileTask extends AsyncTask<Void, Void, RecentFilesModel> {

        public Content content;
        public Shortcuts shortcut;


        @Override
        public RecentFilesModel doInBackground(Void... objects) {
            RsInfoRepository rsInfoRepository = new RsInfoRepository(VideoPlayerActivity.this);
            RecentFilesModel recentFilesModel = null, recentFilesModel1 = null;

            RecentFilesModel favoritesModel = new RecentFilesModel();
            if (content != null) {
                favoritesModel.attributes = content.attributes;
                favoritesModel.creationTime = content.creationTime;
                favoritesModel.isFolder = content.isFolder;
                // A file is stamped with the current time as last access; the shortcut branch
                // keeps the shortcut's own value.
                favoritesModel.lastAccessTime = DateFormatter.getCurrentTime();
                favoritesModel.lastWriteTime = content.lastWriteTime;
                favoritesModel.name = content.name;
                favoritesModel.size = content.size;
                favoritesModel.path = content.path;
                favoritesModel.fullPath = favoritesModel.path;
                favoritesModel.machineName = rsInfoRepository.getConfigSettings().ag_name;
                // StringUtils.startBuilder is given the path and "/" only when the path lacks a
                // trailing slash, and the name is appended afterwards.
                if (!favoritesModel.fullPath.endsWith("/")) {
                    favoritesModel.fullPath = StringUtils.startBuilder(new StringBuilder(), favoritesModel.fullPath, "/");
                }
                favoritesModel.fileType = content.fileType;
                favoritesModel.fullPath = favoritesModel.fullPath + content.name;

                favoritesModel.user = rsInfoRepository.getConfigSettings().userName;

                recentFilesModel1 = favoritesModel;
                // The lookup is keyed by full path, machine name and user name from the config
                // settings, so the same file under another machine or user is a separate row.
                recentFilesModel = AppDatabase.getInstance(VideoPlayerActivity.this)
                        .database.recentFilesDao().findByPath(favoritesModel.fullPath,
                                rsInfoRepository.getConfigSettings().ag_name,
                                rsInfoRepository.getConfigSettings().userName);
                if (recentFilesModel != null) {
                    AppDatabase.getInstance(VideoPlayerActivity.this)
                            .database.recentFilesDao().delete(recentFilesModel);
                }
            } else {


                favoritesModel.attributes = shortcut.attributes;
                favoritesModel.creationTime = shortcut.creationTime;
                favoritesModel.isFolder = shortcut.isFolder;
                favoritesModel.lastAccessTime = shortcut.lastAccessTime;
                favoritesModel.lastWriteTime = shortcut.lastWriteTime;
                favoritesModel.name = shortcut.name;
                favoritesModel.size = shortcut.size;
                favoritesModel.path = shortcut.path;
                favoritesModel.fullPath = favoritesModel.path;
                favoritesModel.machineName = rsInfoRepository.getConfigSettings().ag_name;
                if (!favoritesModel.fullPath.endsWith("/")) {
                    favoritesModel.fullPath = StringUtils.startBuilder(new StringBuilder(), favoritesModel.fullPath, "/");
                }
                favoritesModel.fileType = shortcut.fileType;
                favoritesModel.fullPath = favoritesModel.fullPath + shortcut.name;

                favoritesModel.user = rsInfoRepository.getConfigSettings().userName;


                //Find recent file model in database
                recentFilesModel = AppDatabase.getInstance(VideoPlayerActivity.this)
                        .database.recentFilesDao().findByPath(favoritesModel.fullPath,
                                rsInfoRepository.getConfigSettings().ag_name,
                                rsInfoRepository.getConfigSettings().userName);
                recentFilesModel1 = favoritesModel;
                if (recentFilesModel != null) {
                    AppDatabase.getInstance(VideoPlayerActivity.this)
                            .database.recentFilesDao().delete(recentFilesModel);
                }
            }
            //Add to recent files
            AppDatabase.getInstance(VideoPlayerActivity.this)
                    .database.recentFilesDao()
                    .insert(recentFilesModel1);
            // A replaced entry yields null; only a newly added one is returned
            return recentFilesModel != null ? null : recentFilesModel1;

        }

        /**
         * Nothing is done with the result on the main thread.
         */
        @Override
        public void onPostExecute(RecentFilesModel recentFilesModel) {
            super.onPostExecute(recentFilesModel);
        }

    }

    /**
     * Decides whether the current file is a favourite and sets isFavorite and both icons to match.
     */
    @SuppressLint("StaticFieldLeak")
    public class CheckFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {

        public Content content;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            SharedPreferences sharedPref = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            Shortcuts favoritesModel = new Shortcuts();
            favoritesModel.attributes = content.attributes;
            favoritesModel.creationTime = content.creationTime;
            favoritesModel.isFolder = content.isFolder;
            favoritesModel.lastAccessTime = content.lastAccessTime;
            favoritesModel.lastWriteTime = content.lastWriteTime;
            favoritesModel.name = content.name;
            favoritesModel.size = content.size;
            favoritesModel.path = content.path;
            favoritesModel.fullPath = favoritesModel.path;
            // Each of the four parses of CONFIG_MODEL falls back to a new ConfigSettings when the
            // preference is missing, since Gson returns null for an empty string.
            ConfigSettings machineSettings = new Gson().fromJson(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            favoritesModel.machineName = (machineSettings == null ? new ConfigSettings() : machineSettings).ag_name;
            if (!favoritesModel.fullPath.endsWith("/")) {
                favoritesModel.fullPath = StringUtils.startBuilder(new StringBuilder(), favoritesModel.fullPath, "/");
            }
            favoritesModel.fullPath = favoritesModel.fullPath + content.name;

            ConfigSettings userSettings = new Gson().fromJson(sharedPref.getString("CONFIG_MODEL",
                    ""), ConfigSettings.class);
            favoritesModel.user = (userSettings == null ? new ConfigSettings() : userSettings).userName;

            //Find favorite model in database
            ConfigSettings lookupMachineSettings = new Gson().fromJson(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            ConfigSettings lookupUserSettings = new Gson().fromJson(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            Shortcuts cc = AppDatabase.getInstance(VideoPlayerActivity.this)
                    .database.favoritesDao().findByPath(favoritesModel.fullPath,
                            (lookupMachineSettings == null ? new ConfigSettings() : lookupMachineSettings).ag_name,
                            (lookupUserSettings == null ? new ConfigSettings() : lookupUserSettings).userName);

            // The sense is inverted: a built model means no favourite was found, and null means
            // one exists.
            return cc == null ? favoritesModel : null;
        }

        @Override
        public void onPostExecute(Shortcuts favoritesModel) {
            super.onPostExecute(favoritesModel);
            // Non-null means not a favourite, so isFavorite is cleared and the add images are
            // shown; null sets isFavorite and shows the favourite images.
            if (favoritesModel != null) {
                isFavorite = false;
                toolbarFavIcon.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (sheetFavIcon != null) {
                    sheetFavIcon.setImageResource(R.drawable.ic_fav_blue);
                }
            } else {
                isFavorite = true;
                toolbarFavIcon.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (sheetFavIcon != null) {
                    sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            }
        }
    }

    /**
     * Removes a shortcut's favourite if it exists, otherwise adds it through AddFavoriteTask; the
     * result of the lookup travels to onPostExecute in the exists field.
     */
    @SuppressLint("StaticFieldLeak")
    public class ToggleFavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * the background work completes.
         */
        public boolean exists = false;

        @Override
        public Shortcuts doInBackground(Shortcuts... shortcuts) {
            Shortcuts tempShortcut = shortcuts[0];

            SharedPreferences sharedPref = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            //Find favorite model in database
            ConfigSettings machineSettings = new Gson().fromJson(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            ConfigSettings userSettings = new Gson().fromJson(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            Shortcuts cc = AppDatabase.getInstance(VideoPlayerActivity.this)
                    .database.favoritesDao().findByPath(tempShortcut.fullPath,
                            (machineSettings == null ? new ConfigSettings() : machineSettings).ag_name,
                            (userSettings == null ? new ConfigSettings() : userSettings).userName);
            // The lookup matches path, machine and user, but the delete uses the full path alone.
            if (cc != null) {
                AppDatabase.getInstance(VideoPlayerActivity.this)
                        .database.favoritesDao().deleteByPath(shortcuts[0].fullPath);
                exists = true;
            } else {
                exists = false;
            }


            return shortcuts[0];
        }

        @Override
        public void onPostExecute(Shortcuts shortcuts) {
            super.onPostExecute(shortcuts);
            if (exists) {
                toolbarFavIcon.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (sheetFavIcon != null) {
                    sheetFavIcon.setImageResource(R.drawable.ic_fav_blue);
                }
            } else {
                // A missing favourite is added by a second task, which runs its own lookup before
                // inserting.
                AddFavoriteTask task = new AddFavoriteTask();
                task.shortcut = shortcuts;
                task.execute();
            }
        }
    }

    /**
     * Inserts a favourite for a file or a shortcut unless one already exists for the same full
     * path, machine and user; in that case onPostExecute passes it to ToggleFavoriteTask. For
     * example, tapping a file that is already a favourite makes this task return null, and
     * ToggleFavoriteTask finds the row, deletes it and shows the add image.
     */
    @SuppressLint("StaticFieldLeak")
    public class AddFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            RsInfoRepository rsInfoRepository = new RsInfoRepository(VideoPlayerActivity.this);
            Shortcuts favoritesModel;
            // content takes priority when both are set; the else branch expects shortcut to hold
            // the model.
            if (content != null) {
                favoritesModel = new Shortcuts();
                favoritesModel.attributes = content.attributes;
                favoritesModel.creationTime = content.creationTime;
                favoritesModel.isFolder = content.isFolder;
                favoritesModel.lastAccessTime = content.lastAccessTime;
                favoritesModel.lastWriteTime = content.lastWriteTime;
                favoritesModel.name = content.name;
                favoritesModel.size = content.size;
                favoritesModel.path = content.path;
                favoritesModel.fullPath = favoritesModel.path;
                favoritesModel.machineName = rsInfoRepository.getConfigSettings().ag_name;
                if (!favoritesModel.fullPath.endsWith("/")) {
                    favoritesModel.fullPath = StringUtils.startBuilder(new StringBuilder(), favoritesModel.fullPath, "/");
                }
                favoritesModel.fullPath = favoritesModel.fullPath + content.name;

                favoritesModel.user = rsInfoRepository.getConfigSettings().userName;
                favoritesModel.fileType = content.fileType;

                //Find favorite model in database
                Shortcuts cc = AppDatabase.getInstance(VideoPlayerActivity.this)
                        .database.favoritesDao().findByPath(favoritesModel.fullPath,
                                rsInfoRepository.getConfigSettings().ag_name,
                                rsInfoRepository.getConfigSettings().userName);
                // shortcut is set before the existence check so onPostExecute has the model to
                // pass on when null is returned.
                shortcut = favoritesModel;
                if (cc != null) {
                    return null;
                }
            } else {
                // A shortcut is used as given, with its stored fullPath as the lookup key.
                favoritesModel = shortcut;

                //Find favorite model in database
                Shortcuts cc = AppDatabase.getInstance(VideoPlayerActivity.this)
                        .database.favoritesDao().findByPath(favoritesModel.fullPath,
                                rsInfoRepository.getConfigSettings().ag_name,
                                rsInfoRepository.getConfigSettings().userName);
                shortcut = favoritesModel;
                if (cc != null) {
                    return null;
                }
            }

            //Add to favorite
            AppDatabase.getInstance(VideoPlayerActivity.this)
                    .database.favoritesDao().insert(favoritesModel);

            return favoritesModel;
        }

        @Override
        public void onPostExecute(Shortcuts shortcuts) {
            super.onPostExecute(shortcuts);

            // Non-null means a row was inserted, so the favourite images are shown.
            if (shortcuts != null) {
                toolbarFavIcon.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (sheetFavIcon != null)
                    sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                // Hands the existing favourite to ToggleFavoriteTask, which deletes it and shows
                // the add image.
                new ToggleFavoriteTask().execute(shortcut);
            }
        }
    }
}
