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
import app.core.activities.BottomSheetStateCallback;
import app.core.activities.DeleteCallback;
import app.core.activities.DeleteConfirmListener;
import app.core.activities.FileInfoCallback;
import app.core.auth.ReauthCallback;
import app.core.auth.ReauthDialog;
import app.recentfiles.dao.AppDatabase;
import app.util.HelperClass;
import app.core.media.DownloadFlags;
import app.core.prefs.RsInfoRepository;
import app.core.utils.AppInfo;
import app.core.utils.DateFormatter;
import app.core.utils.OnSwipeTouchListener;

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

import r.b.p.d1;

import s.i.a.b.a0_2;
import s.i.a.b.e1.f;
import s.i.a.b.h1.g0_2;
import s.i.a.b.h1.k0.h;
import s.i.a.b.h1.t_2;
import s.i.a.b.h1.w_2;
import s.i.a.b.j1.c;
import s.i.a.b.l1.o;
import s.i.a.b.l1.p;
import s.i.a.b.l1.r_2;
import s.i.a.b.l1.u_2;
import s.i.a.b.l1.y_2;
import s.i.a.b.m1.b0_2;
import s.i.a.b.m1.e;
import s.i.a.b.n0;
import s.i.a.b.o0;
import s.i.a.b.p0;
import s.i.a.b.q0;
import s.i.a.b.s_2;
import s.i.a.b.w0;
import s.i.a.b.x0;
import s.i.a.b.x_2;
import s.i.a.b.z_2;

/**
 * Full-screen player for one remote file or shortcut. It streams from mediaUrl, lets the user
 * swipe through DownloadFlags.ContentRegistry, and keeps the favourite icons and the recent-files
 * table in step with what is playing. It also receives the player's callbacks and audio-focus
 * changes.
 */
public class VideoPlayerActivity extends BaseActivity implements q0.a,
        AudioManager.OnAudioFocusChangeListener {
    public Handler progressHandler;
    public static final p BANDWIDTH_METER = new p();
    public boolean isFavorite = false;
    public ImageView toolbarFavIcon;
    public RelativeLayout toolbarLayout;
    public String mediaUrl;
    public PowerManager.WakeLock wakeLock;
    public Runnable progressRunnable;
    public BottomSheetBehavior bottomSheet;
    public s.i.a.b.l1.k.a dataSourceFactory;
    public boolean isReady = false;
    public int playlistIndex;
    public int retryCount = 0;
    public CountDownTimer hideControlsTimer, pTimer;
    public View bottomSheetView;
    public ImageView sheetFavIcon;
    public ProgressDialog progressDialog;
    public Content currentContent;
    public w_2 mediaSource;
    public Shortcuts currentShortcut;
    public w0 player;
    public ProgressBar progressBar;
    public PlayerView playerView;
    public long playbackPosition;

    public VideoPlayerActivity() {
    }

    /**
     * Shows the toolbar and hides it, along with the player controls, 5000 ms later. Every call
     * starts a new timer and overwrites the field. Only the last timer is cancelled in onDestroy,
     * so older timers still fire.
     */
    public final void showControls() {
        toolbarLayout.setVisibility(View.VISIBLE);
        hideControlsTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                playerView.h();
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
        activity.sheetFavIcon = view1.findViewById(R.id.addFav);
        ImageView delete = view1.findViewById(R.id.delete);
        View container = view1.findViewById(R.id.container);

        name.setText(content.name);
        HashMap<String, String> map = s.e.a.a.a.C(f_info, content.name);
        // The full path is path + "/" + name and is not checked for a trailing slash, unlike the
        // database keys below.
        map.put("Path", content.path + '/' + content.name);

        //Delete Dialog
        delete.setOnClickListener(view -> activity.showDeleteDialog(content, view));

        //Download action

        download.setOnClickListener(view -> {
            // Two separate copies are made, one for the URL request and one for startPlayback, so
            // neither sees the other's changes.
            Content copy = HelperClass.copyContent(content);
            HelperClass.getDownloadUrl(HelperClass.copyContent(content), activity);
            activity.startPlayback(copy);
        });

        //Add to Favorites
        activity.sheetFavIcon.setOnClickListener(view -> activity.addFavorite(content, view));

        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        // Only the favourite state is applied here. Otherwise the icon keeps whatever the layout
        // or a finished task last set.
        if (activity.isFavorite)
            activity.sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);

        map.put("trans_id", AppInfo.getTransactionId(activity));
        activity.makeRequest(activity.getApiService().getFileInfo(AppInfo.getAccountId(activity), map),
                new FileInfoCallback(activity,
                        loader, container, content, kind, name,
                        l_path, size, taken, type_size));
    }

    /**
     * Focus value 0 and any other value go to two branches that differ only in the boolean passed
     * to b.
     */
    @Override
    public void onAudioFocusChange(int i) {
        Log.d("ExoPlayerActivity", "onAudioFocusChange: " + i);
        if (i == 0) {
            if (player != null) {
                player.b(true);
                player.k();
            }
        } else {
            if (player != null) {
                player.b(false);
                player.k();
            }
        }
    }

    /**
     * Back first closes the details sheet if it is showing. Only when the sheet is hidden does it
     * finish, returning the last sampled position under "PROGRESS_audio" for the caller to resume
     * from.
     */
    @Override
    public void onBackPressed() {
        boolean isHidden = bottomSheet.x == BottomSheetBehavior.STATE_HIDDEN;
        if (!isHidden) {
            bottomSheet.O(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            Intent intent = new Intent();
            intent.putExtra("PROGRESS_audio", playbackPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_exo_player);
        bottomSheetView = findViewById(R.id.bottom_sheet_properties);
        // The sheet starts hidden, is not fitted to contents, and opens half-expanded at 0.6 of
        // the height through the info button.
        bottomSheet = BottomSheetBehavior.I(bottomSheetView);
        bottomSheet.K(false);
        bottomSheet.L(0.6f);
        bottomSheet.O(BottomSheetBehavior.STATE_HIDDEN);
        // set state event listener
        BottomSheetStateCallback stateCallback = new BottomSheetStateCallback(this);
        // contains() only skips an equal callback. A new BottomSheetStateCallback instance is
        // added on each onCreate.
        if (!bottomSheet.G.contains(stateCallback)) {
            bottomSheet.G.add(stateCallback);
        }
        d1.a = true;
        toolbarLayout = findViewById(R.id.toolbar_re);
        playerView = findViewById(R.id.videoFullScreenPlayer);
        playerView.h();
        progressBar = findViewById(R.id.spinnerVideoDetails);
        ImageView imageViewExit = findViewById(R.id.imageViewExit);
        playlistIndex = getIntent().getIntExtra("position", 0);
        if (getIntent().hasExtra("key_url")) {
            mediaUrl = getIntent().getStringExtra("key_url");
            // Spaces are percent-encoded before Uri.parse; other reserved characters pass through
            // unchanged.
            mediaUrl = mediaUrl.replaceAll(" ", "%20");
        }
        if (getIntent().hasExtra("PROGRESS_audio")) {
            playbackPosition = getIntent().getLongExtra("PROGRESS_audio", playbackPosition);
        }
        // Either extra may be absent. When both are present, the shortcut's name wins for the
        // title because it is set second.
        currentContent = getIntent().getParcelableExtra("key_data");
        currentShortcut = getIntent().getParcelableExtra("KEY_SHORTCUT");

        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        findViewById(R.id.optionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsMenu();
            }
        });
        if (currentContent != null)
            ((TextView) findViewById(com.facebook.stetho.R.id.title)).setText(currentContent.name);

        if (currentShortcut != null)
            ((TextView) findViewById(com.facebook.stetho.R.id.title)).setText(currentShortcut.name);

        toolbarFavIcon = findViewById(R.id.addFav);

        // A file gets its favourite state looked up and is recorded as recent. A shortcut is shown
        // as favourited without a lookup and is still recorded as recent. With neither, nothing is
        // saved.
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

        toolbarFavIcon.setOnClickListener(this::onFavoriteClicked);

        // Must run before the audio attributes are applied at the end of onCreate, which
        // dereference player.
        preparePlayback();
        try {
            // Acquire the wake lock
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // FULL_WAKE_LOCK is acquired with no timeout. The only release is in onDestroy, so the
            // lock stays held through pause and stop. Failures are only logged.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "cloudapp:lock");
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(com.facebook.stetho.R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                bottomSheet.O(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });

        findViewById(R.id.videoFullScreenPlayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isHidden = bottomSheet.x == BottomSheetBehavior.STATE_HIDDEN;
                if (!isHidden) {
                    bottomSheet.O(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });

        // Used when the player view asks to prepare again. It reloads the current mediaSource and
        // seeks to the last sampled position.
        playerView.setPlaybackPreparer(new o0() {
            @Override
            public void a() {
                Log.d("ExoPlayerActivity", "preparePlayback: ");
                try {
                    player.V(false);
                    player.M(mediaSource);
                    player.b(true);
                    player.I(playbackPosition);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });

        playerView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onTap() {
                // A tap toggles the controls and schedules another 5000 ms hide. Left and right
                // swipes move through the playlist.
                playerView.m(playerView.l());
                pTimer = new CountDownTimer(5000, 5000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        playerView.h();
                    }

                }.start();

            }

            @Override
            public void onNext() {
                skipItem(VideoPlayerActivity.this, true);

            }

            @Override
            public void onPrevious() {
                skipItem(VideoPlayerActivity.this, false);
            }
        });
        s.i.a.b.b1.i audioAttributes = new s.i.a.b.b1.i(1, 0, 1, 1, null);
        player.P(audioAttributes, true);
    }

    /**
     * Only calls b(false) and k() on the player. The player itself is kept until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.b(false);
            player.k();
        }
    }

    /**
     * Builds the player if needed, then a media source for mediaUrl, and starts it at
     * playbackPosition. When there is no URL, only the player is created and nothing is loaded.
     */
    public final void preparePlayback() {

        initializePlayer();
        if (mediaUrl == null) {
            return;
        }
        Uri uri = Uri.parse(mediaUrl);

        // Measures bandwidth during playback.
        p bandwidthMeter = new p();
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory =
                new r_2(this, b0_2.N(this,
                        getString(R.string.app_name)), bandwidthMeter);

        // TextUtils.isEmpty(null) is always true, so the type always comes from the URI itself.
        // The other branch is never taken.
        int type = TextUtils.isEmpty(null) ? b0_2.P(uri) : b0_2.Q("." + null);

        // This is the MediaSource representing the media to be played.

        switch (type) {
            case 0:
                mediaSource =
                        new DashMediaSource.Factory(new h.a(dataSourceFactory),
                                createDataSourceFactory(false))
                                .a(uri);
                break;
            case 1:
                mediaSource =
                        new SsMediaSource.Factory(
                                new s.i.a.b.h1.m0.b.a(dataSourceFactory),
                                createDataSourceFactory(false))
                                .a(uri);
                break;
            case 2:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).a(uri);
                break;
            case 3: {
                // The 1024 * 1024 argument is 1,048,576, that is 1 MiB.
                mediaSource = new t_2(uri, dataSourceFactory, new f(), new u_2(), null, 1024 * 1024, null, null);
                break;
            }
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        // Prepare the player with the source.
        player.M(mediaSource);
        player.b(true);
        player.X();

        // Registers this activity for the player's callbacks (t, g and the others below).
        // addIfAbsent keeps repeated prepares on one player from adding the listener twice.
        player.c.h.addIfAbsent(new s_2.a(this));
        // The seek comes after the source is set, so a resume position from the intent, or 0 after
        // a skip, applies to the newly loaded media.
        player.I(playbackPosition);
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to
     *                          the new DataSource factory.
     * @return A new DataSource factory.
     */
    public final s.i.a.b.l1.k.a createDataSourceFactory(boolean useBandwidthMeter) {
        p bandwidthMeter = useBandwidthMeter ? VideoPlayerActivity.BANDWIDTH_METER : null;
        return
                new r_2(this, bandwidthMeter, new s.i.a.b.l1.t_2(
                        b0_2.N(this, "ExoPlayerDemo"), bandwidthMeter));
    }

    /**
     * Single-button alert; "Ok" only cancels the dialog and triggers nothing else.
     */
    public final void showAlert(String message) {
        r.b.k.i.a alert = new r.b.k.i.a(this, R.style.MyAlertDialogStyle);
        // set icon
        alert.a.c = R.drawable.ic_warning_24dp;
        // set title
        alert.a.f = "Alert!";
        // show alert message
        alert.a.h = message;
        alert.a.i = "Ok";
        alert.a.j = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialogInterface.cancel();
            }
        };
        alert.e();
    }

    /**
     * Without storage permission, hands over to s.c.a.a.c and does not download. It is not retried
     * after permission is granted.
     */
    public final void startPlayback(Content content) {
        if (!hasStoragePermission()) {
            s.c.a.a.c(this);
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
        s.i.c.j gson = new s.i.c.j();
        RsInfo rsInfo = gson.b(sharedPref.getString("RSINFO", ""), RsInfo.class);
        if (rsInfo == null) {
            rsInfo = new RsInfo();
        }

        return rsInfo.rs_url + rsInfo.rs_token + '/' +
                AppInfo.getAccountId(this) + "/v1/streaming/" +
                content.path + '/' + content.name;
    }

    @Override
    public void c() {

    }

    @Override
    public void C(g0_2 trackGroups, s.i.a.b.j1.h selections) {

    }

    @Override
    public void f(int i) {
        p0.d(this, i);
    }

    @Override
    public void F(boolean flag) {

    }

    /**
     * State 2 shows the spinner. State 3 hides it and shows both the toolbar timer and the
     * controls. Other values leave the views unchanged.
     */
    @Override
    public void g(boolean flag, int i) {
        if (i == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            showControls();
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.controls).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void l(int i) {

    }

    @Override
    public void H(n0 parameters) {

    }

    @Override
    public void i(boolean flag) {

    }

    @Override
    public void Q(boolean flag) {
        p0.a(this, flag);
    }

    @Override
    public void x(x0 timeline, int i) {
        p0.j(this, timeline, i);
    }

    @Override
    public void q(x0 timeline, Object manifest, int i) {


    }

    /**
     * Error handling for playback. An HTTP error code on the cause picks the reaction. Otherwise
     * there is a connectivity check, then a check for a network exception nested two levels down.
     */
    @Override
    public void t(a0_2 e) {
        progressBar.setVisibility(View.GONE);
        if (e.getCause() != null && e.getCause() instanceof y_2) {
            // 403 opens the reauth dialog. After a successful reauth with no expired token, the
            // stream URL is rebuilt with the new RsInfo and playback restarts from 0. Otherwise
            // the user is sent to ComputerListActivity.
            if (((y_2) e.getCause()).e == 403) {
                Log.d("ExoPlayerActivity", "onError: token expire");
                new ReauthDialog(VideoPlayerActivity.this, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isTokenExpired, RsInfo rsInfo) {
                        if (!isTokenExpired && isSuccess) {
                            v.a.a.e.c(VideoPlayerActivity.this, "Error: Try again later", Toast.LENGTH_SHORT).show();
                            mediaUrl = buildStreamUrl(currentContent);
                            mediaUrl = mediaUrl.replaceAll(" ", "%20");
                            playbackPosition = 0;
                            releasePlayer();
                            preparePlayback();
                        } else {
                            BaseActivity.launchActivity(VideoPlayerActivity.this, ComputerListActivity.class);
                        }
                    }
                });

            } else if (((y_2) e.getCause()).e == 404) {
                Log.d("ExoPlayerActivity", "onError: file not found");
                showAlert("File not found on disk.");
            } else if (((y_2) e.getCause()).e == 420) {
                // 420 is passed to AppInfo.handleStatus420 without any local UI change.
                AppInfo.handleStatus420(VideoPlayerActivity.this);
            } else {
                v.a.a.e.c(VideoPlayerActivity.this, "Error: while playing the video...", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!HelperClass.isNetworkAvailable(this)) {
                showAlert(getString(R.string.no_internet));
                return;
            }
            // Timeout, TLS and DNS failures arrive wrapped twice, so the code looks at the cause
            // of the cause. If the first cause is null, this falls through to the generic toast.
            Throwable ee = e.getCause() != null ? e.getCause().getCause() : null;
            if (ee != null && (ee instanceof SocketTimeoutException ||
                    ee instanceof SSLHandshakeException ||
                    ee instanceof UnknownHostException)) {
                // retryCount starts at 0 and nothing in this class changes it. So this branch
                // closes the screen, and the "poor network" retry path runs only if another class
                // sets it to 1.
                if (retryCount != 1) {
                    v.a.a.e.e(VideoPlayerActivity.this, getString(R.string.connection_timout_title), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    v.a.a.e.e(VideoPlayerActivity.this, getString(R.string.poor_net), Toast.LENGTH_SHORT).show();
                    initializePlayer();
                }
                return;
            }
            v.a.a.e.c(VideoPlayerActivity.this, "Error: while playing the video...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void r(int i) {

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        showControls();
    }

    /**
     * Moves playlistIndex one step within DownloadFlags.ContentRegistry and restarts playback from
     * position 0. Both ends are hard stops with no wrap-around. With 5 entries, "next" from index
     * 4 and "previous" from index 0 both return without changing anything.
     */
    public static void skipItem(VideoPlayerActivity activity, boolean isNext) {
        int next;
        if (isNext) {
            // With an empty registry, size() - 1 is -1, so "next" always returns here. "Previous"
            // still needs its own check below.
            if (activity.playlistIndex + 1 > DownloadFlags.ContentRegistry.size() - 1)
                return;
            else
                next = activity.playlistIndex + 1;
        } else {
            next = activity.playlistIndex - 1;
            if (next < 0)
                return;
        }

        // The index is committed before the null check. A null registry entry therefore moves the
        // position but keeps the old title and stream.
        activity.playlistIndex = next;
        activity.currentContent = DownloadFlags.ContentRegistry.get(activity.playlistIndex);

        if (activity.currentContent != null) {
            ((TextView)
                    activity.findViewById(com.facebook.stetho.R.id.title)).setText(activity.currentContent.name);

            // The URL is rebuilt from the current RsInfo rather than reused, so each item picks up
            // the stored server and token. Spaces are encoded the same way as the intent URL in
            // onCreate.
            activity.mediaUrl = activity.buildStreamUrl(activity.currentContent);
            activity.mediaUrl = activity.mediaUrl.replaceAll(" ", "%20");
            activity.playbackPosition = 0;
            // The old player must be released first, because initializePlayer only builds a player
            // when the field is null. Without releasePlayer, preparePlayback would reuse the old
            // instance.
            activity.releasePlayer();
            activity.preparePlayback();
        }
    }

    /**
     * Creates the player only when none exists. Callers that want a fresh stream must call
     * releasePlayer first. Re-entry with a live player does nothing, including the retry path in
     * t.
     */
    public final void initializePlayer() {
        if (player == null) {
            // Load control: min buffer 32768 ms, max buffer 65536 ms, 1024 ms before playback (re)starts
            r.c0.t_2.z(true);
            x_2.a(1024, 0, "bufferForPlaybackMs", "0");
            x_2.a(1024, 0, "bufferForPlaybackAfterRebufferMs", "0");
            x_2.a(32768, 1024, "minBufferMs", "bufferForPlaybackMs");
            x_2.a(32768, 1024, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            x_2.a(65536, 32768, "maxBufferMs", "minBufferMs");
            r.c0.t_2.z(true);
            o allocator = new o(true, 65536);
            x_2 loadControl = new x_2(allocator, 32768, 32768, 65536, 1024, 1024, -1, true, 0, false);

            p bandwidthMeter = new p();
            s.i.a.b.j1.a.d adaptiveTrackSelectionFactory = new s.i.a.b.j1.a.d(bandwidthMeter);
            c trackSelector = new c(adaptiveTrackSelectionFactory);
            z_2 renderersFactory = new z_2(this);
            c.c_2 trackSelectorParameters = c.c_2.a(this);
            new AtomicReference<>(trackSelectorParameters);
            new x_2();
            p defaultBandwidthMeter = p.k(this);
            Looper looper = b0_2.C();
            s.i.a.b.a1.a analyticsCollector = new s.i.a.b.a1.a(e.a);
            e clock = e.a;
            r.c0.t_2.z(true);
            r.c0.t_2.z(true);
            r.c0.t_2.z(true);
            player = new w0(this, renderersFactory, trackSelector, loadControl,
                    s.i.a.b.d1.m_2.a, defaultBandwidthMeter, analyticsCollector, clock, looper);

            playerView.setPlayer(player);
            findViewById(R.id.controls).setVisibility(View.VISIBLE);

            // The progress loop first runs immediately, then reschedules itself every 1000 ms. It
            // copies the current position into playbackPosition, which onBackPressed and the
            // playback preparer use.
            progressHandler = new Handler();
            // The runnable reads the player field at run time, not the instance it was created
            // with. After releasePlayer it still runs, and a new Handler loop is started each time
            // a player is built.
            progressRunnable = () -> {
                try {
                    // percentage is computed but unused. If x() returns 0, the division throws and
                    // the catch skips the reschedule, so the loop stops for good.
                    long percentage = player.G() * 100 / player.x();
                    playbackPosition = player.G();
                    progressHandler.postDelayed(progressRunnable, 1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            progressHandler.postDelayed(progressRunnable, 0);
            player.I(playbackPosition);


        }
    }

    /**
     * After this, player is null, so initializePlayer will build a new one. Callbacks that touch
     * player must check for null.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.N();
            player = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * The player, wake lock and both timers are released here. The progress runnable is not
     * removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();

        if (wakeLock != null) {
            wakeLock.release();
        }

        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }

        if (pTimer != null) {
            pTimer.cancel();
        }

    }

    public void showDeleteDialog(Content content, View v) {
        Content copy = HelperClass.copyContent(content);


        s.o.a.a actionSheetDialog = new s.o.a.a(VideoPlayerActivity.this);
        s.o.a.j deleteAction = new s.o.a.j("Delete",
                Color.parseColor("#FF3B30"));
        String title = s.e.a.a.a.w(actionSheetDialog, deleteAction, "Are you sure you want to delete ")
                .append(copy.name).toString();
        actionSheetDialog.d(title,
                Color.parseColor("#8F8F8F"), 13, false);

        actionSheetDialog.h_3 = new DeleteConfirmListener(this, copy);

        s.e.a.a.a.G(actionSheetDialog, true, "#007AFF", "Cancel", 18.0f, false);


        AppInfo.setupDialog(VideoPlayerActivity.this, actionSheetDialog);
        actionSheetDialog.show();
    }

    /**
     * The progress dialog is kept on the activity so DeleteCallback can close it. The server path
     * uses the same path + "/" + name form as bindDetails.
     */
    public static void deleteContent(VideoPlayerActivity activity, Content content) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Please wait...");
        activity.progressDialog.setMessage("Deleting....");
        activity.progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("path", content.path + '/' + content.name);
        map.put("trans_id", AppInfo.getTransactionId(activity));
        activity.makeRequest(activity.getApiService().deleteFile(AppInfo.getAccountId(activity), map),
                new DeleteCallback(activity, content));
    }

    /**
     * A file adds a favourite; a shortcut toggles one. With neither set, ToggleFavoriteTask
     * receives null.
     */
    public void onFavoriteClicked(View view) {
        if (currentContent != null) {
            AddFavoriteTask task = new AddFavoriteTask();
            task.content = currentContent;
            task.execute();
        } else {
            new ToggleFavoriteTask().execute(currentShortcut);
        }
    }

    public void addFavorite(Content content, View view) {
        AddFavoriteTask task = new AddFavoriteTask();
        task.content = HelperClass.copyContent(content);
        task.execute();
    }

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
                favoritesModel.lastAccessTime = DateFormatter.getCurrentTime();
                favoritesModel.lastWriteTime = content.lastWriteTime;
                favoritesModel.name = content.name;
                favoritesModel.size = content.size;
                favoritesModel.path = content.path;
                favoritesModel.fullPath = favoritesModel.path;
                favoritesModel.machineName = rsInfoRepository.getConfigSettings().ag_name;
                // fullPath is path with exactly one added "/" and then the name. For example, "/a"
                // and "/a/" with name "v.mp4" both give "/a/v.mp4". Lookups depend on this form
                // matching.
                if (!favoritesModel.fullPath.endsWith("/")) {
                    favoritesModel.fullPath = s.e.a.a.a.t(new StringBuilder(), favoritesModel.fullPath, "/");
                }
                favoritesModel.fileType = content.fileType;
                favoritesModel.fullPath = favoritesModel.fullPath + content.name;

                favoritesModel.user = rsInfoRepository.getConfigSettings().userName;

                recentFilesModel1 = favoritesModel;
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
                // A shortcut keeps its stored lastAccessTime, while a file gets the current time.
                favoritesModel.lastAccessTime = shortcut.lastAccessTime;
                favoritesModel.lastWriteTime = shortcut.lastWriteTime;
                favoritesModel.name = shortcut.name;
                favoritesModel.size = shortcut.size;
                favoritesModel.path = shortcut.path;
                favoritesModel.fullPath = favoritesModel.path;
                favoritesModel.machineName = rsInfoRepository.getConfigSettings().ag_name;
                if (!favoritesModel.fullPath.endsWith("/")) {
                    favoritesModel.fullPath = s.e.a.a.a.t(new StringBuilder(), favoritesModel.fullPath, "/");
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

        @Override
        public void onPostExecute(RecentFilesModel recentFilesModel) {
            super.onPostExecute(recentFilesModel);
        }

    }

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
            // A missing or unparsable CONFIG_MODEL falls back to a default ConfigSettings, so the
            // lookup runs with its ag_name and userName rather than failing.
            ConfigSettings machineSettings = new s.i.c.j().b(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            favoritesModel.machineName = (machineSettings == null ? new ConfigSettings() : machineSettings).ag_name;
            if (!favoritesModel.fullPath.endsWith("/")) {
                favoritesModel.fullPath = s.e.a.a.a.t(new StringBuilder(), favoritesModel.fullPath, "/");
            }
            favoritesModel.fullPath = favoritesModel.fullPath + content.name;

            ConfigSettings userSettings = new s.i.c.j().b(sharedPref.getString("CONFIG_MODEL",
                    ""), ConfigSettings.class);
            favoritesModel.user = (userSettings == null ? new ConfigSettings() : userSettings).userName;

            //Find favorite model in database
            ConfigSettings lookupMachineSettings = new s.i.c.j().b(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            ConfigSettings lookupUserSettings = new s.i.c.j().b(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            Shortcuts cc = AppDatabase.getInstance(VideoPlayerActivity.this)
                    .database.favoritesDao().findByPath(favoritesModel.fullPath,
                            (lookupMachineSettings == null ? new ConfigSettings() : lookupMachineSettings).ag_name,
                            (lookupUserSettings == null ? new ConfigSettings() : lookupUserSettings).userName);

            return cc == null ? favoritesModel : null;
        }

        @Override
        public void onPostExecute(Shortcuts favoritesModel) {
            super.onPostExecute(favoritesModel);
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

    @SuppressLint("StaticFieldLeak")
    public class ToggleFavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {
        public boolean exists = false;

        @Override
        public Shortcuts doInBackground(Shortcuts... shortcuts) {
            Shortcuts tempShortcut = shortcuts[0];

            SharedPreferences sharedPref = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            //Find favorite model in database
            ConfigSettings machineSettings = new s.i.c.j().b(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            ConfigSettings userSettings = new s.i.c.j().b(sharedPref.getString("CONFIG_MODEL", ""),
                    ConfigSettings.class);
            Shortcuts cc = AppDatabase.getInstance(VideoPlayerActivity.this)
                    .database.favoritesDao().findByPath(tempShortcut.fullPath,
                            (machineSettings == null ? new ConfigSettings() : machineSettings).ag_name,
                            (userSettings == null ? new ConfigSettings() : userSettings).userName);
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
                AddFavoriteTask task = new AddFavoriteTask();
                task.shortcut = shortcuts;
                task.execute();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class AddFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            RsInfoRepository rsInfoRepository = new RsInfoRepository(VideoPlayerActivity.this);
            Shortcuts favoritesModel;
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
                    favoritesModel.fullPath = s.e.a.a.a.t(new StringBuilder(), favoritesModel.fullPath, "/");
                }
                favoritesModel.fullPath = favoritesModel.fullPath + content.name;

                favoritesModel.user = rsInfoRepository.getConfigSettings().userName;
                favoritesModel.fileType = content.fileType;

                //Find favorite model in database
                Shortcuts cc = AppDatabase.getInstance(VideoPlayerActivity.this)
                        .database.favoritesDao().findByPath(favoritesModel.fullPath,
                                rsInfoRepository.getConfigSettings().ag_name,
                                rsInfoRepository.getConfigSettings().userName);
                // shortcut is set before the early return so onPostExecute can pass the model to
                // ToggleFavoriteTask.
                shortcut = favoritesModel;
                if (cc != null) {
                    return null;
                }
            } else {
                // With no content, the shortcut's own fullPath is used as given, with no slash
                // normalisation.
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

            if (shortcuts != null) {
                toolbarFavIcon.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (sheetFavIcon != null)
                    sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                new ToggleFavoriteTask().execute(shortcut);
            }
        }
    }
}
