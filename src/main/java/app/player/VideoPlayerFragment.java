/*
 * Plays one remote video in an ExoPlayer and adds a bottom sheet of file properties plus favorite
 * and recent-file bookkeeping in a local database. T0 stores the inflated view in rootView, and q0
 * depends on that: it reads the file from the arguments, starts the database tasks, builds and
 * prepares the player through prepareMediaSource and initializePlayer, and takes a wake lock. A
 * handler loop copies the player position into playbackPosition every second. That value goes to a
 * full-screen activity and is read back in r0. onPlayerError handles token expiry by rebuilding
 * the stream URL and the player, and sends other failures to alerts or toasts.
 */
package app.player;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.recentfiles.dao.AppDatabase;
import app.myfiles.ContentActionsFragment;
import app.preferences.RsInfoRepository;
import app.util.HelperClass;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;

import androidx.appcompat.app.AppCompatDelegate;

import app.util.StringUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import androidx.fragment.app.FragmentActivity;
import com.google.gson.Gson;
import es.dmoral.toasty.Toasty;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.reporting.UploadUtils;
import app.upload.UploadConstants;

/**
 * Most state lives in public fields so that the inner AsyncTasks, the static helpers
 * bindContentViews and deleteContent, and the callback classes they create can read and change it.
 */
public class VideoPlayerFragment extends ContentActionsFragment implements Player.EventListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Data sources get this shared meter only when buildDataSourceFactory is passed true.
     * prepareMediaSource builds its own local meter instead.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    public DataSource.Factory dataSourceFactory;
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public String videoUrl;
    public PlayerView playerView;
    public FileFolderProperty fileProperty;
    /**
     * Position in milliseconds. progressRunnable refreshes it every second, openFullScreen sends
     * it out, r0 replaces it, and it is the seek target whenever a player is built or re-prepared.
     */
    public long playbackPosition;
    public Handler handler;
    public Runnable progressRunnable;
    public ProgressBar loadingSpinner;
    public PowerManager.WakeLock wakeLock;
    public RelativeLayout toolbar;
    public CountDownTimer hideControlsTimer;

    public View rootView;
    public boolean isFavorite = false;
    public ImageView favoriteButton;
    public ImageView favoriteMenuIcon;
    public BottomSheetBehavior bottomSheetBehavior;
    public ProgressDialog progressDialog;
    public View bottomSheetView;
    public boolean hasStarted = false;
    public Content content;
    /**
     * q0 overwrites this from the STOP_AUTO_PLAY argument. A true value means playback is paused
     * right after the player is prepared.
     */
    public boolean autoPlay = true;
    public Bundle arguments = null;
    public Shortcuts shortcut;
    /**
     * L0 sets this when the player was not playing at that moment. While it is true, r0 does not
     * restart playback.
     */
    public boolean resumeOnFocus = false;

    /**
     * onPlayerError compares this with 1 to choose the poor-network path. Nothing in this class
     * changes it from 0.
     */
    public int retryCount = 0;

    public VideoPlayerFragment() {
        super();
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The views are looked up later through rootView.
        return inflater.inflate(R.layout.activity_exo_player, container, false);
    }

    @Override
    public void T0(View view, Bundle savedInstanceState) {
        // q0 finds every view through rootView, so this must have run before q0.
        rootView = view;
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        // The window flag keeps the screen on whether or not the wake lock below is taken.
        U().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet_properties);
        // The sheet starts hidden. setFitToContents(false) is needed for the 0.6 half-expanded
        // ratio to apply, so the info button opens it to 60% of its parent's height.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setHalfExpandedRatio(0.6f);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        VideoSheetStateListener2 sheetCallback = new VideoSheetStateListener2(this);
        // Register the callback only once
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        toolbar = rootView.findViewById(R.id.toolbar_re);
        playerView = rootView.findViewById(R.id.videoFullScreenPlayer);
        playerView.hideController();
        loadingSpinner = rootView.findViewById(R.id.spinnerVideoDetails);
        ImageView exitButton = rootView.findViewById(R.id.imageViewExit);
        arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as false, so playback keeps going after prepare unless the
            // caller passes true.
            autoPlay = arguments.getBoolean("STOP_AUTO_PLAY", false);
            videoUrl = arguments.getString("key_url");
            // Only spaces are escaped. For example "/My Clip.mp4" becomes "/My%20Clip.mp4", and
            // every other character reaches Uri.parse unchanged.
            videoUrl = videoUrl.replaceAll(" ", "%20");
        }
        // The file comes either as a Content under key_data or as a Shortcuts under KEY_SHORTCUT.
        // If both are present the title is set twice and the shortcut's name is the one shown.
        content = arguments.getParcelable("key_data");
        shortcut = arguments.getParcelable("KEY_SHORTCUT");
        rootView.findViewById(R.id.back_arrow).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.optionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerFragment.this.showShareDialog();
            }
        });
        if (content != null)
            ((TextView) rootView.findViewById(com.facebook.stetho.R.id.title)).setText(content.name);
        if (shortcut != null)
            ((TextView) rootView.findViewById(com.facebook.stetho.R.id.title)).setText(shortcut.name);
        favoriteButton = rootView.findViewById(R.id.addFav);
        // The favorite button is hidden only when the host is a DashboardActivity whose
        // hideFavorite flag is set.
        if (U() instanceof DashboardActivity && ((DashboardActivity) U()).hideFavorite)
            favoriteButton.setVisibility(View.GONE);
        else
            favoriteButton.setVisibility(View.VISIBLE);
        // With a Content, the favorite state is read from the database and a recent-file entry is
        // written. With only a shortcut, the filled favorite icon is shown without a lookup, and
        // the recent entry is built from the shortcut.
        if (content != null) {
            FavoriteStatusTask statusTask = new FavoriteStatusTask();
            statusTask.content = content;
            statusTask.execute();
            RecentFileTask recentFileTask = new RecentFileTask();
            recentFileTask.content = content;
            recentFileTask.execute();
        } else {
            favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
            if (shortcut != null) {
                RecentFileTask recentFileTask = new RecentFileTask();
                recentFileTask.shortcut = shortcut;
                recentFileTask.execute();
            }
        }
        favoriteButton.setOnClickListener(this::onFavoriteClick);
        // This must run before the audio attributes are set further down, because that call uses
        // player without a null check. When videoUrl is null the player is still built but nothing
        // is prepared.
        prepareMediaSource();
        try {
            PowerManager pm = (PowerManager) U().getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK keeps screen and CPU awake while the fragment is shown. It is released
            // in L0 and taken again in P0, and failures here are only logged, so playback still starts.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "cloudapp:lock");
            wakeLock.acquire();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        rootView.findViewById(com.facebook.stetho.R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerFragment.this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });

        // A tap closes the properties sheet, shows the toolbar for five seconds and opens the
        // full-screen activity at the current position.
        rootView.findViewById(R.id.videoFullScreenPlayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoPlayerFragment.this.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    VideoPlayerFragment.this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                showControlsTemporarily();
                VideoPlayerFragment.this.openFullScreen();
            }
        });
        // PlayerView calls this when play is requested while the player is idle, for example after
        // an error. The same mediaSource is prepared again and the player seeks to the last
        // recorded position, so a retry resumes where playback stopped. Any exception is only
        // logged.
        playerView.setPlaybackPreparer(new PlaybackPreparer() {

            @Override
            public void preparePlayback() {
                Log.d("ExoPlayerActivity", "preparePlayback: ");
                try {
                    player.stop(false);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                    player.seekTo(playbackPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Media audio attributes; the player handles audio focus
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_SPEECH).setUsage(C.USAGE_MEDIA).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL).build();
        player.setAudioAttributes(audioAttributes, true);
        // prepareMediaSource has already set play-when-ready to true, so a true STOP_AUTO_PLAY
        // argument undoes that here before playback gets going.
        if (autoPlay) {
            pausePlayback();
        }
    }

    /**
     * For a Content the add task runs first and hands off to the toggle task if a favorite already
     * exists. For a shortcut the toggle task runs first and hands off to the add task if none
     * exists. Either way, one click flips the stored state.
     */
    public void onFavoriteClick(View view) {
        if (content != null) {
            FavoriteAddTask favoriteAddTask = new FavoriteAddTask();
            favoriteAddTask.content = content;
            favoriteAddTask.execute();
        } else
            new FavoriteToggleTask().execute(shortcut);
    }

    /**
     * Builds the player if needed, chooses a media source type from the URL, prepares the player
     * and starts playback. The 403 branch of onPlayerError calls it again after nulling player,
     * which gives a fresh player on the new URL.
     */
    public final void prepareMediaSource() {
        initializePlayer();
        if (videoUrl == null)
            return;
        Uri uri = Uri.parse(videoUrl);
        DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
        // Segments, HLS playlists and progressive files are read through this factory. DASH and
        // SmoothStreaming manifests go through buildDataSourceFactory(false) instead.
        this.dataSourceFactory = new DefaultDataSourceFactory(U(), Util.getUserAgent(U(), i0(R.string.app_name)), BANDWIDTH_METER);
        String overrideExtension = null;
        // overrideExtension is always null here, so the type comes from the URI path. For example
        // ".../movie.m3u8" gives 2, ".../movie.mpd" gives 0 and ".../movie.mp4" gives
        // C.TYPE_OTHER.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        // Type 0 is DASH, 1 is SmoothStreaming and 2 is HLS; C.TYPE_OTHER is any other progressive
        // file read through the extractors. Any other value throws.
        switch (type) {
            case 0:
                this.mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(this.dataSourceFactory),
                        this.buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
                break;
            case 1:
                this.mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(this.dataSourceFactory),
                        this.buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
                break;
            case 2:
                this.mediaSource = new HlsMediaSource.Factory(this.dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_OTHER:
                // The progressive path uses the default load-error retry policy. 1048576 bytes,
                // which is 1 MiB, are loaded between checks on whether to keep loading.
                DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                this.mediaSource = new ProgressiveMediaSource.Factory(this.dataSourceFactory, extractorsFactory)
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(1048576)
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
            default:
                throw new IllegalStateException(StringUtils.padNumber("Unsupported type: ", type));
        }
        // With play-when-ready set, playback starts as soon as enough is buffered.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Register this fragment as player event listener
        // addIfAbsent keeps repeated calls on the same player from registering this fragment twice
        // as a listener.
        player.addListener(this);
    }

    /**
     * Every call site passes false, so neither the wrapper nor the HTTP factory gets a bandwidth
     * meter. The default factory serves local and asset URIs itself and hands http(s) URIs to the
     * HTTP factory, which uses a fixed user agent.
     */
    public final DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(U(), useBandwidthMeter ? BANDWIDTH_METER : null,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(U(), "ExoPlayerDemo"),
                        useBandwidthMeter ? BANDWIDTH_METER : null));
    }

    /**
     * Does nothing while a player exists. B0 and the 403 path set player to null to force a
     * rebuild, and the handler and progressRunnable are rebuilt along with it.
     */
    public final void initializePlayer() {
        if (player == null) {
            // Buffers are handed out in 65536-byte (64 KiB) units, and the allocator trims its
            // memory when reset.
            DefaultAllocator allocator = new DefaultAllocator(true, 65536);
            // Buffers at least 32768 ms (about 33 s) and at most 65536 ms (about 66 s). Playback
            // starts, and restarts after a stall, once 1024 ms (about 1 s) is buffered.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator)
                    .setBufferDurationsMs(32768, 65536, 1024, 1024)
                    .build();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(
                    new AdaptiveTrackSelection.Factory());
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(U());
            FragmentActivity activity = U();
            DefaultTrackSelector.Parameters selectorParameters =
                    DefaultTrackSelector.Parameters.getDefaults(activity);
            // Allocated but never used afterwards
            new AtomicReference<>(selectorParameters);
            new DefaultLoadControl();
            // The player gets the process-wide singleton meter, not BANDWIDTH_METER.
            DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(activity);
            // Player callbacks arrive on the looper of the calling thread, or on the main looper
            // if that thread has none.
            Looper looper = Util.getCurrentOrMainLooper();
            AnalyticsCollector analyticsCollector =
                    new AnalyticsCollector(Clock.DEFAULT);
            player = new SimpleExoPlayer.Builder(
                    activity,
                    renderersFactory,
                    trackSelector,
                    new DefaultMediaSourceFactory(activity),
                    loadControl,
                    bandwidthMeter,
                    analyticsCollector)
                    .setLooper(looper).build();
            playerView.setPlayer(player);
            rootView.findViewById(R.id.controls).setVisibility(View.VISIBLE);
            // The no-argument Handler binds to the current thread's looper, so progressRunnable
            // runs on the same thread as this setup.
            handler = new Handler();

            // Reads the position once a second. The re-post sits inside the try, so any exception
            // ends the loop. Once B0 has set player to null, the next run throws and the loop
            // stops.
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        long currentPosition = player.getCurrentPosition();
                        long duration = player.getDuration();
                        // A duration of 0 throws ArithmeticException here, which also ends the
                        // loop. For a position of 30000 and a duration of 120000 the result is 25.
                        long progress = (currentPosition * 100) / duration;
                        playbackPosition = player.getCurrentPosition();
                        // Update every second
                        handler.postDelayed(progressRunnable, 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            // A delay of 0 takes the first reading right away.
            handler.postDelayed(progressRunnable, 0);
            // This is 0 on the first build. After a rebuild it holds the last position recorded by
            // the old player, so the new one continues from there.
            player.seekTo(playbackPosition);
        }
    }

    /**
     * Shows a confirmation sheet titled "Are you sure you want to delete " plus the name in grey
     * 13-size text, with a red Delete action and a blue Cancel button. DeleteConfirmListener2
     * receives the value returned by copyContent, not the item passed in.
     */
    public void showDeleteDialog(Content item, View v) {
        Content param1 = HelperClass.copyContent(item);
        ActionSheetDialog dialog = new ActionSheetDialog(b1());
        dialog.setTitle(StringUtils.appendWithAction(dialog, new ActionItem("Delete", Color.parseColor("#FF3B30")),
                "Are you sure you want to delete ").append(param1.name).toString(), Color.parseColor("#8F8F8F"), 13, false);
        dialog.itemClickCallback = new DeleteConfirmListener2(VideoPlayerFragment.this, param1);
        StringUtils.setCancelButton(dialog, true, "#007AFF", "Cancel", 18, false);
        AppInfo.applyDialogStyle(U(), dialog);
        dialog.show();
    }

    /**
     * Used by the favorite icon in the properties sheet. It takes the same add-first path as
     * onFavoriteClick does for a Content.
     */
    public void toggleFavorite(Content param1, View v) {
        Content content = HelperClass.copyContent(param1);
        FavoriteAddTask favoriteAddTask = new FavoriteAddTask();
        favoriteAddTask.content = content;
        favoriteAddTask.execute();
    }

    /**
     * On API 23 and above, both read and write storage permissions must be granted. Otherwise
     * permissions are requested and this call starts no download. Below API 23 the download starts
     * directly.
     */
    public final void downloadWithPermission(Content param1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasWritePermission = U().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadPermission = U().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (hasWritePermission && hasReadPermission) {
                downloadFile(param1);
            } else {
                UploadConstants.requestPermissions(U());
            }
        } else {
            downloadFile(param1);
        }
    }


    public final void showAlert(String errorMessage) {
        // A one-button alert: "Ok" only cancels the dialog and causes nothing else.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(U(), R.style.MyAlertDialogStyle);
        alertDialog.setTitle("Alert!");
        alertDialog.setIcon(R.drawable.ic_warning_24dp);
        alertDialog.setMessage(errorMessage);
        final String tryAgain = "Ok";
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        alertDialog.setPositiveButton(tryAgain, okListener);
        alertDialog.show();
    }

    /**
     * Only clears play-when-ready, so the buffer and position are kept and playback can resume
     * from the same point. It does nothing when no player exists.
     */
    public final void pausePlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    @Override
    public void L0() {
        super.L0();
        if (!player.isPlaying()) {
            resumeOnFocus = true;
        }
        pausePlayback();
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    public void P0() {
        // The held-check keeps the lock from being acquired twice when L0 did not release it.
        super.P0();
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();
    }

    @Override
    public void onAudioFocusChange(int focus) {
        Log.d("ExoPlayerActivity", "onAudioFocusChange: " + focus);
        switch (focus) {
            case 0:
                if (player != null) {
                    player.setPlayWhenReady(true);
                    player.getPlaybackState();
                }
                break;
            default:
                pausePlayback();
                break;
        }
    }

    @Override
    public void B0() {
        super.B0();
        if (player != null) {
            player.release();
            player = null;
        }
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        if (hideControlsTimer != null)
            hideControlsTimer.cancel();
    }

    @Override
    public void r0(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (data != null) {
                playbackPosition = data.getLongExtra("PROGRESS_audio", playbackPosition);
                player.seekTo(playbackPosition);
                if (!resumeOnFocus) {
                    if (player != null) {
                        player.setPlayWhenReady(true);
                        player.getPlaybackState();
                    }
                }
            }
        }
    }

    /**
     * content is null when the file came from a shortcut, so the activity then gets only the URL
     * and the position.
     */
    private void openFullScreen() {
        Intent intent = new Intent(U(), VideoPlayerActivity.class);
        intent.putExtra("key_url", videoUrl);
        intent.putExtra("key_data", (Parcelable) content);
        intent.putExtra("PROGRESS_audio", playbackPosition);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 2:
                // The player is not able to immediately play the media, for example because playback just started
                loadingSpinner.setVisibility(View.VISIBLE);
                break;
            case 3:
                // The player is able to immediately play the media from the current playback position
                showControlsTemporarily();
                loadingSpinner.setVisibility(View.GONE);
                rootView.findViewById(R.id.controls).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray f, TrackSelectionArray a) {

    }

    @Override
    public void onTimelineChanged(Timeline t, Object r, int q) {

    }

    /**
     * Each call starts its own timer and stores it in hideControlsTimer, and B0 cancels only the
     * timer stored last.
     */
    public final void showControlsTemporarily() {
        toolbar.setVisibility(View.VISIBLE);
        // The tick interval equals the total of 5000 ms, so onTick does nothing useful. The
        // toolbar is hidden once, five seconds after the call, if it is still visible.
        hideControlsTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (toolbar != null && toolbar.getVisibility() == View.VISIBLE)
                    toolbar.setVisibility(View.GONE);
            }
        }.start();
    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        loadingSpinner.setVisibility(View.GONE);
        Toast toastMessage;
        if (error.getCause() != null && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {

            // On 403 a reauthentication dialog opens. Its callback either rebuilds the stream URL
            // and player, or logs the failure and leaves for the computer list.
            if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 403) {
                Log.d("ExoPlayerActivity", "onError: token expire");
                new ReauthDialog(((BaseActivity) U()), false, (onReauthCompleted, isClicked, rsInfo) -> {
                    // Runs when reauthentication completed without the user's click. An error
                    // toast is shown, but the stream is still rebuilt from the stored RsInfo.
                    if (!isClicked && onReauthCompleted) {
                        String currentUserStore = "my_app";
                        Toasty.error(U(), "Error: Try again later", Toast.LENGTH_SHORT).show();
                        Content p = content;
                        SharedPreferences prefs = U().getSharedPreferences(currentUserStore, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        // A missing RSINFO entry parses to null, and a blank RsInfo is used in its
                        // place.
                        RsInfo m = new Gson().fromJson(prefs.getString("RSINFO", ""), RsInfo.class);
                        if (m == null)
                            m = new RsInfo();
                        // Uri.encode keeps '/' and turns spaces into %20. With rs_url "R", token
                        // "T", user "u", path "/Videos/My Trip" and name "a b.mp4" this gives
                        // "RT/u/v1/streaming//Videos/My%20Trip/a%20b.mp4". The replaceAll below
                        // therefore only affects spaces in the rs_url and token parts.
                        videoUrl = m.rs_url + m.rs_token + "/" + AppInfo.getUserId(U()) + "/v1/streaming/" + Uri.encode(p != null ? p.path : shortcut.path, "/") + "/" + Uri.encode(p != null ? p.name : shortcut.name);
                        videoUrl = videoUrl.replaceAll(" ", "%20");
                        // The old player is released and nulled so that prepareMediaSource builds
                        // a new one for the new URL. playbackPosition is untouched, so the new
                        // player seeks back to the last recorded position.
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        prepareMediaSource();
                    } else {
                        // Reached when the user clicked in the dialog or reauthentication did not
                        // complete. The failure is logged under "video-" plus the file name, and
                        // the computer list activity opens.
                        U();
                        UploadUtils.logFailure("video-" + (content != null ? content.name : shortcut.name), error, isClicked);
                        BaseActivity.openActivity(U(), ComputerListActivity.class);
                    }
                });
                return;
            } else if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 404) {
                Log.d("ExoPlayerActivity", "onError: file not found");
                showAlert("File not found on disk.");
                return;
            } else if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 420) {
                AppInfo.handleStatus420(U());
                return;
            }
            else {
                toastMessage = Toasty.error(U(), "Error: while playing the video...", Toast.LENGTH_SHORT);
            }
        } else if (!HelperClass.isNetworkAvailable(U())) {
            showAlert(i0(R.string.no_internet));
            return;
        } else {
            // The cause of the cause is checked, for example a SocketTimeoutException wrapped in a
            // data source exception that the playback error wraps in turn.
            Throwable checkNetException = error.getCause().getCause();
            if (checkNetException != null &&
                    (checkNetException instanceof SocketTimeoutException ||
                            checkNetException instanceof SSLHandshakeException ||
                            checkNetException instanceof UnknownHostException)) {
                // With retryCount at 1 this branch shows the poor-network toast and calls
                // initializePlayer, which builds nothing while a player still exists. At any other
                // count the long connection-timeout toast is used.
                if (retryCount == 1) {
                    Toasty.info(U(), i0(R.string.poor_net), Toast.LENGTH_SHORT).show();
                    initializePlayer();
                    return;
                }
                toastMessage = Toasty.info(U(), i0(R.string.connection_timout_title), Toast.LENGTH_LONG);
            } else {
                toastMessage = Toasty.error(U(), "Error: while playing the video...", Toast.LENGTH_SHORT);
            }
        }

        toastMessage.show();
    }




    /**
     * Fills the properties sheet for content and wires its delete, download and favorite actions.
     * The loader stays visible and the details container stays hidden until PropertiesCallback
     * handles the getProperties response. The sheet's own favorite icon is hidden and only gets
     * its filled image when isFavorite is true.
     */
    public static void bindContentViews(VideoPlayerFragment f, Content content) {
        LottieAnimationView loadingAnimation = f.bottomSheetView.findViewById(R.id.loader);
        TextView name = f.bottomSheetView.findViewById(R.id.name);
        TextView type_size = f.bottomSheetView.findViewById(R.id.type_size);
        TextView kind = f.bottomSheetView.findViewById(R.id.kind);
        TextView size = f.bottomSheetView.findViewById(R.id.Size);
        TextView taken_on = f.bottomSheetView.findViewById(R.id.taken_on);
        TextView modified_on = f.bottomSheetView.findViewById(R.id.f_info);
        TextView l_path = f.bottomSheetView.findViewById(R.id.l_path);
        ImageView download = f.bottomSheetView.findViewById(R.id.download);
        f.favoriteMenuIcon = f.bottomSheetView.findViewById(R.id.addFav);
        f.favoriteMenuIcon.setVisibility(View.GONE);
        ImageView delete = f.bottomSheetView.findViewById(R.id.delete);
        View container = f.bottomSheetView.findViewById(R.id.container);
        name.setText(content.name);
        // The request map starts from what setTextAndMap returns. It then gets the full path under
        // "Path" and a transaction id, and a copy of it is sent.
        HashMap<String, String> params = StringUtils.setTextAndMap(modified_on, content.name);
        params.put("Path", content.path + "/" + content.name);
        delete.setOnClickListener(v -> f.showDeleteDialog(content, v));
        // copyContent is called twice. One result goes to getDownloadUrl, and the other goes
        // through the permission check to downloadFile.
        download.setOnClickListener(v -> {
            Content param = HelperClass.copyContent(content);
            Content params_copy = HelperClass.copyContent(content);
            HelperClass.getDownloadUrl(params_copy, f.U());
            f.downloadWithPermission(param);
        });
        f.favoriteMenuIcon.setOnClickListener(v -> f.toggleFavorite(content, v));
        loadingAnimation.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        if (f.isFavorite)
            f.favoriteMenuIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        params.put("trans_id", AppInfo.getTransactionId(f.U()));
        f.subscribe(f.getApiService().getProperties(AppInfo.getAuthToken(f.U()), new HashMap<>(params)), new PropertiesCallback(f, loadingAnimation, container, content, kind, name, l_path, size, taken_on, type_size));
    }

    /**
     * Shows a blocking progress dialog and sends a delete request for path plus "/" plus name with
     * a transaction id. VideoDeleteCallback receives the response together with content.
     */
    public static void deleteContent(VideoPlayerFragment f, Content content) {
        f.progressDialog = new ProgressDialog(f.U());
        f.progressDialog.setTitle("Please wait...");
        f.progressDialog.setMessage("Deleting....");
        f.progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.getTransactionId(f.U()));
        f.subscribe(f.getApiService().delete(AppInfo.getAuthToken(f.U()), new HashMap<>(params)), new VideoDeleteCallback(f, content));
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int x) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean x) {

    }

    @Override
    public void onPositionDiscontinuity(int x) {

    }

    /**
     * Removes the shortcut from favorites if it is stored. If it is not stored, it starts
     * FavoriteAddTask to add it, so one run always flips the state. removed carries the outcome
     * from the background step to onPostExecute.
     */
    public class FavoriteToggleTask extends AsyncTask<Shortcuts, Void, Object> {
        public boolean removed = false;

        @Override
        public Object doInBackground(Shortcuts... params) {
            Shortcuts shortcut = params[0];
            String currentUserStore = "my_app";
            SharedPreferences prefs = U().getSharedPreferences(currentUserStore, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // CONFIG_MODEL is parsed twice, and each result falls back to empty settings when
            // missing. The machine name comes from the first parse and the user name from the
            // second.
            ConfigSettings cs = new Gson().fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (cs == null) {
                cs = new ConfigSettings();
            }
            ConfigSettings cs1 = new Gson().fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (cs1 == null) {
                cs1 = new ConfigSettings();
            }
            // The lookup matches on full path, machine and user, but the delete below matches on
            // full path alone.
            if (AppDatabase.getInstance(U()).database.favoritesDao().findByFullPathMachineAndUser(shortcut.fullPath
                    , cs.ag_name
                    , cs1.userName) != null) {
                AppDatabase.getInstance(U()).database.favoritesDao().deleteByFullPath(params[0].fullPath);
                removed = true;
            } else
                removed = false;
            return params[0];
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Shortcuts) o);
            if (removed) {
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (favoriteMenuIcon != null)
                    favoriteMenuIcon.setImageResource(R.drawable.ic_fav_blue);
            } else {
                FavoriteAddTask favoriteAddTask = new FavoriteAddTask();
                favoriteAddTask.shortcut = (Shortcuts) o;
                favoriteAddTask.execute();
            }
        }
    }

    /**
     * Inserts a favorite for content or shortcut and returns it. It returns null when a matching
     * favorite already exists, and onPostExecute then hands off to FavoriteToggleTask to remove
     * it. Together the two tasks toggle the stored state.
     */
    public class FavoriteAddTask extends AsyncTask<Void, Void, Object> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        public Object doInBackground(Void... params) {
            Shortcuts shortcutMarker = null;
            Shortcuts newShortcut;
            RsInfoRepository rsRepo = new RsInfoRepository(U());
            // The Content is copied into a Shortcuts. fullPath joins path and name with exactly
            // one slash: "/Videos" or "/Videos/" with "a.mp4" both give "/Videos/a.mp4".
            if (content != null) {
                Shortcuts model1 = new Shortcuts();
                model1.attributes = content.attributes;
                model1.creationTime = content.creationTime;
                model1.isFolder = content.isFolder;
                model1.lastAccessTime = content.lastAccessTime;
                model1.lastWriteTime = content.lastWriteTime;
                model1.name = content.name;
                model1.size = content.size;
                model1.path = content.path;
                model1.fullPath = content.path;
                model1.machineName = rsRepo.getConfigSettings().ag_name;
                if (!model1.fullPath.endsWith("/"))
                    model1.fullPath += "/";
                model1.fullPath = model1.fullPath + content.name;
                model1.user = rsRepo.getConfigSettings().userName;
                model1.fileType = content.fileType;
                Shortcuts marker = AppDatabase.getInstance(U()).database.favoritesDao().findByFullPathMachineAndUser(model1.fullPath
                        , rsRepo.getConfigSettings().ag_name
                        , rsRepo.getConfigSettings().userName);
                // shortcut is assigned before the duplicate check, so onPostExecute has something
                // to pass to FavoriteToggleTask when null is returned.
                shortcut = model1;
                if (marker != null)
                    return shortcutMarker;
                newShortcut = model1;
            } else {
                // The shortcut is used as it is, so its fullPath must already be set for the
                // lookup and the insert.
                newShortcut = shortcut;
                Shortcuts marker = AppDatabase.getInstance(U()).database.favoritesDao().findByFullPathMachineAndUser(newShortcut.fullPath
                        , rsRepo.getConfigSettings().ag_name
                        , rsRepo.getConfigSettings().userName);
                if (marker != null)
                    return shortcutMarker;
            }
            shortcutMarker = newShortcut;
            AppDatabase.getInstance(U()).database.favoritesDao().insertShortcut(shortcutMarker);
            return shortcutMarker;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Shortcuts) o);
            if (o != null) {
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (favoriteMenuIcon != null)
                    favoriteMenuIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else
                new FavoriteToggleTask().execute(shortcut);
        }
    }

    /**
     * The result is inverted: null means the file is already a favorite, and a non-null Shortcuts
     * means it is not. onPostExecute sets isFavorite and the icons from that.
     */
    public class FavoriteStatusTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            String currentUserStore = "my_app";
            SharedPreferences prefs = U().getSharedPreferences(currentUserStore, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Shortcuts shortcut = new Shortcuts();
            shortcut.attributes = content.attributes;
            shortcut.creationTime = content.creationTime;
            shortcut.isFolder = content.isFolder;
            shortcut.lastAccessTime = content.lastAccessTime;
            shortcut.lastWriteTime = content.lastWriteTime;
            shortcut.name = content.name;
            shortcut.size = content.size;
            shortcut.path = content.path;
            shortcut.fullPath = content.path;
            // CONFIG_MODEL is parsed four times, and each parse falls back to empty settings when
            // missing. The first gives the machine name, the second the user, and the last two the
            // lookup keys.
            ConfigSettings cs = new Gson().fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (cs == null) {
                cs = new ConfigSettings();
            }
            shortcut.machineName = cs.ag_name;
            if (!shortcut.fullPath.endsWith("/"))
                shortcut.fullPath += "/";
            // Same single-slash join as FavoriteAddTask, so the lookup key matches the fullPath
            // that task stores.
            shortcut.fullPath = shortcut.fullPath + content.name;
            ConfigSettings cs1 = new Gson().fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (cs1 == null) {
                cs1 = new ConfigSettings();
            }
            shortcut.user = cs1.userName;
            ConfigSettings cs2 = new Gson().fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (cs2 == null) {
                cs2 = new ConfigSettings();
            }
            ConfigSettings cs3 = new Gson().fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (cs3 == null) {
                cs3 = new ConfigSettings();
            }
            Shortcuts marker = AppDatabase.getInstance(U()).database.favoritesDao().findByFullPathMachineAndUser(shortcut.fullPath
                    , cs2.ag_name
                    , cs3.userName);
            if (marker != null)
                return null;
            return shortcut;
        }

        @Override
        public void onPostExecute(Shortcuts o) {
            super.onPostExecute(o);
            if (o != null) {
                isFavorite = false;
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (favoriteMenuIcon == null)
                    return;
                favoriteMenuIcon.setImageResource(R.drawable.ic_fav_blue);
                return;
            }
            isFavorite = true;
            favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
            if (favoriteMenuIcon == null)
                return;
            favoriteMenuIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
    }

    /**
     * Records the opened file in the recent-files table. A matching row is deleted and a fresh row
     * inserted, so each file appears once. The result is the model only when no row existed
     * before, and null when one was replaced.
     */
    public class RecentFileTask extends AsyncTask<Void, Void, Object> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        public Object doInBackground(Void... voids) {
            RecentFilesModel recentFilesModel = null;
            RsInfoRepository rsRepo = new RsInfoRepository(U());
            if (content != null) {
                RecentFilesModel model = new RecentFilesModel();
                model.attributes = content.attributes;
                model.creationTime = content.creationTime;
                model.isFolder = content.isFolder;
                // Opening from a Content stamps the current time. The shortcut branch copies the
                // shortcut's own lastAccessTime instead.
                model.lastAccessTime = DateFormatter.now();
                model.lastWriteTime = content.lastWriteTime;
                model.name = content.name;
                model.size = content.size;
                model.path = content.path;
                model.fullPath = content.path;
                model.machineName = rsRepo.getConfigSettings().ag_name;
                if (!model.fullPath.endsWith("/"))
                    model.fullPath += "/";
                model.fileType = content.fileType;
                model.fullPath = model.fullPath + content.name;
                model.user = rsRepo.getConfigSettings().userName;
                RecentFilesModel marker = AppDatabase.getInstance(U()).database.recentFilesDao().findByFullPathMachineAndUser(model.fullPath
                        , rsRepo.getConfigSettings().ag_name
                        , rsRepo.getConfigSettings().userName);
                // Lookup is by full path, machine and user. On a match the old row is removed
                // before the new one is inserted.
                if (marker == null) {
                    recentFilesModel = model;
                    AppDatabase.getInstance(U()).database.recentFilesDao().insertModel(recentFilesModel);
                } else {
                    AppDatabase.getInstance(U()).database.recentFilesDao().deleteModel(marker);
                    AppDatabase.getInstance(U()).database.recentFilesDao().insertModel(model);
                }
            } else {
                // Same steps as the Content branch but built from shortcut, whose path and name
                // form fullPath with one slash between them.
                RecentFilesModel model = new RecentFilesModel();
                model.attributes = shortcut.attributes;
                model.creationTime = shortcut.creationTime;
                model.isFolder = shortcut.isFolder;
                model.lastAccessTime = shortcut.lastAccessTime;
                model.lastWriteTime = shortcut.lastWriteTime;
                model.name = shortcut.name;
                model.size = shortcut.size;
                model.path = shortcut.path;
                model.fullPath = shortcut.path;
                model.machineName = rsRepo.getConfigSettings().ag_name;
                if (!model.fullPath.endsWith("/"))
                    model.fullPath += "/";
                model.fileType = shortcut.fileType;
                model.fullPath = model.fullPath + shortcut.name;
                model.user = rsRepo.getConfigSettings().userName;
                RecentFilesModel marker = AppDatabase.getInstance(U()).database.recentFilesDao().findByFullPathMachineAndUser(model.fullPath
                        , rsRepo.getConfigSettings().ag_name
                        , rsRepo.getConfigSettings().userName);
                if (marker == null) {
                    recentFilesModel = model;
                    AppDatabase.getInstance(U()).database.recentFilesDao().insertModel(recentFilesModel);
                } else {
                    AppDatabase.getInstance(U()).database.recentFilesDao().deleteModel(marker);
                    AppDatabase.getInstance(U()).database.recentFilesDao().insertModel(model);
                }
            }
            return recentFilesModel;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((RecentFilesModel) o);
        }
    }
}
