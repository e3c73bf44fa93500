/*
 * Drives the playback screen for one audio item while a separate MusicPlayerService does the
 * playing. onCreate either starts the service with the stream URL or, if it is already running,
 * broadcasts ACTION_PLAY_NEW to it. From then on, playerReceiver turns the service's local
 * broadcasts (progress, loading, pause, new item, errors) into view changes. Seek, back and close
 * requests go back out as local broadcasts, and the button clicks go to handler listeners.
 * AsyncTasks on the app database keep the favourite icons and the recent-files entry in step, and
 * bindDetails fills the details bottom sheet, from which the item can be deleted, downloaded or
 * favourited.
 */
package org.elvinex.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.amir.circleseekbar.CircleSeekBar;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.handlers.AudioDeleteCallback;
import app.handlers.AudioDeleteDialogListener;
import app.handlers.AudioInfoCallback;
import app.handlers.AudioCancelListener;
import app.handlers.NextClickListener;
import app.handlers.PauseClickListener;
import app.handlers.PlayClickListener;
import app.handlers.PrevTrackClickListener;
import app.handlers.AudioRepeatToggleListener;
import app.handlers.AudioExoRepeatToggleListener;
import app.handlers.AudioSheetCallback;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.FavoritesDao;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.preferences.RsInfoRepository;
import app.util.HelperClass;
import app.util.ImageLoader;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;

import java.util.HashMap;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;
import org.elvinex.services.MusicPlayerService;

import es.dmoral.toasty.Toasty;
import lib.permission.request.PermissionHelper;

public class AudioPlayerActivity extends BaseActivity implements Player.EventListener {

    /**
     * Static, so the value outlives this activity instance; onCreate reads it to draw the
     * exo_repeat_toggle icon at full (1.0) or half (0.5) opacity.
     */
    public static boolean exoRepeatEnabled;
    /**
     * Static like exoRepeatEnabled; onCreate reads it to set the alpha of the R.id.repeat icon.
     */
    public static boolean repeatEnabled;
    public TextView titleView;
    /**
     * The item being shown; it comes from the key_data extra and is replaced when an
     * ACTION_PLAY_NEW broadcast carries a new item. It is null when the screen was opened with
     * only a shortcut.
     */
    public Content content;
    /**
     * Set from the KEY_SHORTCUT extra. When content is null, this drives the recent-files entry
     * and the favourite toggle instead.
     */
    public Shortcuts shortcut;
    /**
     * Set by FavoriteStatusTask once the database lookup finishes; bindDetails reads it to pick
     * the sheet's favourite icon.
     */
    public boolean isFavorite = false;
    public ImageView favButton;
    public ProgressBar loadingBar;
    public BottomSheetBehavior bottomSheet;
    public View detailsSheetView;
    public ImageView thumbnailView;
    public boolean hasPendingSource = false;
    /**
     * Read from the key_url extra with each space replaced by %20. It is handed to the service on
     * start, or broadcast to it as ACTION_PLAY_NEW.
     */
    public String streamUrl;
    public CircleSeekBar progressSeekBar;
    /**
     * Stays null until bindDetails runs, so every task that updates it checks for null first.
     */
    public ImageView detailFavIcon;
    public ProgressDialog progressDialog;
    /**
     * Mirrors the last state reported by the service; onBackPressed reads it together with
     * isBuffering.
     */
    public boolean isPlaying = false;
    public boolean isBuffering = false;
    public boolean infoLoaded = false;

    /**
     * Picks a branch by which extra key the intent carries, checked in this order, and the first
     * match wins. An intent carrying both PROGRESS_audio and ACTION_ERROR is therefore handled
     * only as progress.
     */
    public BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A progress report. Missing extras fall back to 0 for position and duration, false
            // for isplay and true for IS_BUFFERING, so a report with neither flag shows the
            // spinner.
            if (intent.hasExtra("PROGRESS_audio")) {
                Log.d("AudioPlayerActivity", "onReceive: audioplayer receive event");
                long progress = intent.getLongExtra("PROGRESS_audio", 0);
                long duration = intent.getLongExtra("DURATION", 0);
                boolean isPlay = intent.getBooleanExtra("isplay", false);
                boolean isBuffering = intent.getBooleanExtra("IS_BUFFERING", true);
                Content contentReceived = intent.getParcelableExtra("key_data");
                // Narrowing the long values to int wraps anything above Integer.MAX_VALUE, so very
                // long positions would show wrongly on the circular bar.
                progressSeekBar.setMaxProcess((int) duration); // Set the maximum value of the SeekBar
                progressSeekBar.setCurProcess((int) progress);  // Set the current progress
                // While playing, the spinner is hidden and only the pause button shows. Otherwise
                // the play button shows and the spinner follows the buffering flag.
                if (isPlay) {
                    AudioPlayerActivity.this.isPlaying = true;
                    loadingBar.setVisibility(View.GONE);
                    findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                    findViewById(R.id.exo_play).setVisibility(View.GONE);
                } else {
                    AudioPlayerActivity.this.isPlaying = false;
                    findViewById(R.id.exo_pause).setVisibility(View.GONE);
                    findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                    if (isBuffering) {
                        AudioPlayerActivity.this.isBuffering = true;
                        loadingBar.setVisibility(View.VISIBLE);
                    } else {
                        AudioPlayerActivity.this.isBuffering = false;
                        loadingBar.setVisibility(View.GONE);
                    }
                }

                ((TextView) findViewById(R.id.exo_position)).setText(HelperClass.formatTime(progress));

                // An unknown or zero duration shows "0:00" instead of a formatted time.
                if (duration > 0) {
                    ((TextView) findViewById(R.id.exo_duration)).setText(HelperClass.formatTime(duration));
                } else {
                    ((TextView) findViewById(R.id.exo_duration)).setText("0:00");
                }

            } else if (intent.hasExtra("ACTION_ERROR")) {
                // The is_resume flag is stored for later. The dialog appears only when there is no
                // network; with a network, this branch only hides the spinner.
                Log.d("AudioPlayerActivity", "onReceive:ACTION_ERROR ");
                loadingBar.setVisibility(View.GONE);
                resumeAfterError = intent.getBooleanExtra("is_resume", false);
                if (!HelperClass.isNetworkAvailable(AudioPlayerActivity.this)) {
                    String msg = getString(R.string.no_internet);


                    AlertDialog.Builder builder = new AlertDialog.Builder(AudioPlayerActivity.this, R.style.MyAlertDialogStyle);
                    builder.setTitle("Alert!");
                    builder.setIcon(R.drawable.ic_warning_24dp);
                    builder.setMessage(msg);
                    // The OK button runs AudioCancelListener, which gets this activity so it can
                    // act on the screen.
                    builder.setPositiveButton("Ok", new AudioCancelListener(AudioPlayerActivity.this));

                    builder.show();

                }
            } else if (intent.hasExtra("ACTION_ERROR_TOAST")) {
                Log.d("AudioPlayerActivity", "onReceive:ACTION_ERROR_TOAST ");
                loadingBar.setVisibility(View.GONE);
                // Restarts the machine list with NEW_TASK and CLEAR_TASK, which clears the whole
                // task, this screen included. The toast is then shown with this activity as its
                // context.
                String msg = "Error while accessing the machine";
                Intent intent1 = new Intent(AudioPlayerActivity.this, ComputerListActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                Toasty.error(AudioPlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
            } else if (intent.hasExtra("ACTION_PLAY_NEW")) {
                Log.d("AudioPlayerActivity", "onReceive: ACTION_PLAY_NEW");
                // The service has moved to another item. A missing key_data extra leaves the
                // current title and thumbnail as they are.
                Content contentReceived = intent.getParcelableExtra("key_data");
                if (contentReceived != null) {
                    content = contentReceived;
                    hasPendingSource = false;
                    titleView.setText(content.name);
                    // The preview URL gets imageParams appended, so the thumbnail is requested at
                    // 600 by 600.
                    ImageLoader.load(thumbnailView, HelperClass.getPreviewUrl(AudioPlayerActivity.this, content.path, content.name, imageParams));
                }

            } else if (intent.hasExtra("ACTION_LOADING")) {
                // Here isBuffering is the activity's field, not the local variable of the progress
                // branch. Showing the spinner and resetting the duration marks that a new source
                // is loading.
                isBuffering = true;
                Log.d("AudioPlayerActivity", "onReceive: ACTION_LOADING");
                loadingBar.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.exo_duration)).setText("0:00");
            } else if (intent.hasExtra("ACTION_PAUSE")) {
                // Only the buttons and isPlaying change; the spinner is left as it was.
                Log.d("AudioPlayerActivity", "onReceive: ACTION_PAUSE");
                findViewById(R.id.exo_pause).setVisibility(View.GONE);
                findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                isPlaying = false;
            }
        }
    };

    /**
     * Query string passed to HelperClass.getPreviewUrl so that thumbnails are requested at
     * 600x600.
     */
    public String imageParams = "?width=600&height=600";

    /**
     * Set from the is_resume extra of an ACTION_ERROR broadcast.
     */
    public boolean resumeAfterError = false;


    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Phones, where the isTablet resource is false, are locked to portrait before
        // super.onCreate; tablets keep rotating.
        if (!Boolean.valueOf(getResources().getBoolean(R.bool.isTablet)))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);


        // Android needs window features requested before any content view is set, so this has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //registering updateUi Broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver,
                new IntentFilter(AudioPlayerActivity.class.getSimpleName() + "update_screen_ui"));

        // The receiver registered just above listens on the action
        // "AudioPlayerActivityupdate_screen_ui", built from the class's simple name, and onDestroy
        // unregisters it.
        setContentView(R.layout.activity_exo_player_audio);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // The sheet holds the file details; bindDetails looks up all its child views through this
        // reference.
        detailsSheetView = findViewById(R.id.bottom_sheet_properties);
        bottomSheet = BottomSheetBehavior.from(detailsSheetView);
        // With fitToContents off, the sheet can rest half expanded, here at 60% of the parent's
        // height; it starts hidden until the info button opens it.
        bottomSheet.setFitToContents(false);
        bottomSheet.setHalfExpandedRatio(0.6f);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.addBottomSheetCallback(new AudioSheetCallback(this));


        loadingBar = findViewById(R.id.spinnerVideoDetails);
        ImageView imageViewClose = findViewById(R.id.imageViewExit);
        thumbnailView = findViewById(R.id.img);

        progressSeekBar = findViewById(R.id.circular_progress);
        // Each change shows the new position, shows the spinner and asks the service to seek by
        // broadcasting PROGRESS_audio on the player action.
        progressSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar circleSeekBar, int i) {

                ((TextView) findViewById(R.id.exo_position)).setText(HelperClass.formatTime((long) i));
                loadingBar.setVisibility(View.VISIBLE);
                Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                intent.putExtra("PROGRESS_audio", (long) i);
                LocalBroadcastManager.getInstance(AudioPlayerActivity.this).sendBroadcast(intent);


            }
        });
        // key_url is optional; without it, streamUrl stays null and null is what the service
        // receives. For example, "My Song.mp3" becomes "My%20Song.mp3"; other characters are left
        // unescaped.
        if (getIntent().hasExtra("key_url")) {

                streamUrl = getIntent().getStringExtra("key_url");
                streamUrl = streamUrl.replaceAll(" ", "%20");


        }
        // Has to run after streamUrl is read, because both branches send it to the service.
        startPlaybackService();

        // Either extra may be missing. The code below handles content, shortcut or both; when both
        // are given, the shortcut's name wins the title because it is set second.
        content = getIntent().getParcelableExtra("key_data");
        shortcut = getIntent().getParcelableExtra("KEY_SHORTCUT");


        // finish() skips onBackPressed, so leaving through this arrow never sends ACTION_CLOSE to
        // the service.
        findViewById(R.id.back_arrow).setOnClickListener((v -> {
            finish();
        }));


        if (content != null) {
            // The title view is found here when content is given, and in the block below when
            // only a shortcut was passed in.
            titleView = findViewById(com.facebook.stetho.R.id.title);
            titleView.setText(content.name);
        }
        if (shortcut != null) {
            ((TextView) findViewById(com.facebook.stetho.R.id.title)).setText(shortcut.name);
            titleView = findViewById(com.facebook.stetho.R.id.title);
        }

        // With content, the favourite state is looked up and a recent-files entry is written. With
        // only a shortcut, the filled icon is shown with no lookup and the shortcut goes into
        // recent files.
        favButton = findViewById(R.id.addFav);
        if (content != null) {
            FavoriteStatusTask asyncTask = new FavoriteStatusTask();
            asyncTask.content = content;
            asyncTask.execute();


            AddRecentFileTask asyncTask2 = new AddRecentFileTask();
            asyncTask2.content = content;
            asyncTask2.execute();
        } else {
            favButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
            if (shortcut != null) {
                AddRecentFileTask asyncTask2 = new AddRecentFileTask();
                asyncTask2.shortcut = shortcut;
                asyncTask2.execute();
            }
        }


        // The toggle logic in onFavButtonClick depends on which of content or shortcut is set.
        favButton.setOnClickListener(this::onFavButtonClick);
        ImageView repeatView = findViewById(R.id.repeat);

        // Opens the details sheet at its half-expanded height (60%).
        findViewById(com.facebook.stetho.R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });
        // A tap on this view hides the details sheet if it is showing.
        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
        // The play, pause, next and previous handlers each get this activity so they can reach its
        // fields and views.
        View.OnClickListener onClickListener = new PlayClickListener(AudioPlayerActivity.this);
        findViewById(R.id.exo_play).setOnClickListener(onClickListener);

        findViewById(R.id.exo_pause).setOnClickListener(new PauseClickListener(AudioPlayerActivity.this));
        findViewById(R.id.exo_ffwd).setOnClickListener(new NextClickListener(AudioPlayerActivity.this));
        findViewById(R.id.prev).setOnClickListener(new PrevTrackClickListener(AudioPlayerActivity.this));

        findViewById(R.id.repeat).setOnClickListener(new AudioRepeatToggleListener(AudioPlayerActivity.this));
        findViewById(R.id.exo_repeat_toggle).setOnClickListener(new AudioExoRepeatToggleListener(AudioPlayerActivity.this));
        // Both icons show their repeat flag at full opacity when on and half opacity when off,
        // read from the static fields at creation time.
        if (exoRepeatEnabled) {
            ImageView imageView = findViewById(R.id.exo_repeat_toggle);
            imageView.setAlpha(1.00f);
        } else {
            ImageView imageView = findViewById(R.id.exo_repeat_toggle);
            imageView.setAlpha(0.50f);
        }
        if (repeatEnabled) {
            ImageView imageView = findViewById(R.id.repeat);
            imageView.setAlpha(1.00f);
        } else {
            ImageView imageView = findViewById(R.id.repeat);
            imageView.setAlpha(0.50f);

        }
        // The options button opens the options menu through showOptionsMenu.
        findViewById(R.id.optionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsMenu();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops the receiver from outliving the activity and touching views
        // that are gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
        try {
            // this activity holds no player of its own, so this always fails
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * plays the given content, asking for access first when it is missing.
     *
     * @param content
     */
    public final void playContent(Content content) {

        // Without storage permission, this only starts the permission request and returns, so the
        // user has to trigger the action again once access is granted.
        if (!hasStoragePermission()) {
            PermissionHelper.requestPermission(this);
            return;
        }

        downloadContent(content);

    }

    /**
     * Checks whether the service is running. If not, it starts it with the URL and a start
     * position of 0; on API 26 and later this goes through startForegroundService, which requires
     * the service to call startForeground promptly. If it is running, the new URL is broadcast as
     * ACTION_PLAY_NEW instead.
     */
    public void startPlaybackService() {
        if (!HelperClass.isServiceRunning(MusicPlayerService.class,this)) {
            Intent serviceIntent = new Intent(this, MusicPlayerService.class);
            serviceIntent.putExtra("key_url", streamUrl);
            serviceIntent.putExtra("PROGRESS_audio", (long) 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } else {
            Log.d("AudioPlayerActivity", "startNewService: service is not running..");
            Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");//send data to service
            intent.putExtra("ACTION_PLAY_NEW", streamUrl);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }


    /**
     * show confirm dialog before deleting media item.
     */
    public void confirmDelete(Content content, View view) {
        // The sheet and its delete listener work on the value returned by HelperClass.copyContent,
        // not on the content argument itself.
        Content contentToDelete = HelperClass.copyContent(content);
        // creating action sheet
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        // The sheet has one item, Delete, drawn in red; Cancel comes from setCancelText below.
        ActionItem actionItem = new ActionItem("Delete", Color.parseColor("#FF3B30"));
        actionSheetDialog.addSheetItem(actionItem);
        // Builds a title such as "Are you sure you want to delete song.mp3" from the item's name.
        StringBuilder sb = new StringBuilder("Are you sure you want to delete ");
        sb.append(contentToDelete.name);
        String message = sb.toString();
        int color = Color.parseColor("#8F8F8F");

        actionSheetDialog.setTitle(message, color, 13f, false);

        //setting click listeners
        actionSheetDialog.itemClickCallback = new AudioDeleteDialogListener(AudioPlayerActivity.this, contentToDelete);
        // A tap outside the sheet cancels it, the same as the Cancel row.
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18f, false);

        // Applied before show so that tablets get their own dialog style.
        AppInfo.applyTabletDialogStyle(this, actionSheetDialog);

        // show the action sheet
        actionSheetDialog.show();

    }

    /**
     * delete the file when user confirms..
     *
     * @param activity
     * @param content
     */
    public static void deleteContent(AudioPlayerActivity activity, Content content) {
        // Shows a blocking progress dialog and stores it on the activity field, so it can still be
        // reached after the asynchronous request returns.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Please wait...");
        activity.progressDialog.setMessage("Deleting....");
        activity.progressDialog.show();

        HashMap<String, Object> params = new HashMap<>();
        // The server path joins folder and name, e.g. path "/Music" and name "a.mp3" give
        // "/Music/a.mp3".
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.getTransId(activity));
        // The delete call goes through the activity's executeRequest, and its result is handled by
        // AudioDeleteCallback together with the item.
        activity.executeRequest(
                activity.getApiInterface().delete(AppInfo.getAuthToken(activity), params),
                new AudioDeleteCallback(activity, content));

    }

    /**
     * Called from the details sheet. AddFavoriteTask adds the item, or hands it to
     * RemoveFavoriteTask when it is already a favourite, so each click toggles.
     */
    public void onFavoriteClick(Content content, View view) {
        AddFavoriteTask asyncTask2 = new AddFavoriteTask();
        asyncTask2.content = HelperClass.copyContent(content);
        asyncTask2.execute();

    }

    /**
     * With content, the toggle starts by trying to add; with only a shortcut, it starts by trying
     * to remove. Each task hands over to the other when its first guess was wrong.
     */
    public void onFavButtonClick(View view) {
        if (content != null) {
            AddFavoriteTask asyncTask = new AddFavoriteTask();
            asyncTask.content = content;
            asyncTask.execute();
        } else {
            new RemoveFavoriteTask().execute(shortcut);
        }
    }


    /**
     * The player callbacks below do nothing or defer to the interface defaults; the playback state
     * on screen comes through playerReceiver.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Defers to the default method of Player.EventListener.
     */
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Defers to the default method of Player.EventListener.
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    /**
     * Hides the spinner, then maps the failure to a message. HTTP 404 gives "File not found", 403
     * opens the re-authentication dialog, 420 opens the trust-device dialog, and any other HTTP
     * code gives a generic error. A non-HTTP failure gives the no-internet message when offline
     * and the generic error otherwise.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        loadingBar.setVisibility(View.GONE);

        Toast toast = null;
        if (error.getCause() != null && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {

            if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 404) {
                String msg = "File not found on disk.";
                toast = Toasty.error(AudioPlayerActivity.this, msg, Toast.LENGTH_SHORT);

            } else if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 403) {
                Log.d("AudioPlayerActivity", "onError: token expire");

                // Only success without approval shows the retry toast. Failure, or success with
                // approval, sends the user to the machine list.
                ReauthCallback reauthCallback = new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean AccessApproved, RsInfo rsInfo) {

                        if (!AccessApproved && success) {
                           Toasty.error(AudioPlayerActivity.this, "Error: Try again later", Toast.LENGTH_SHORT).show();
                        } else {
                            BaseActivity.openActivity(AudioPlayerActivity.this, ComputerListActivity.class);
                        }
                    }
                };
                new ReauthDialog(AudioPlayerActivity.this, false, reauthCallback);
                // The 403 and 420 branches return before the final toast.show, because a dialog
                // replaces the toast.
                return;

            } else if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 420) {
                AppInfo.showTrustDeviceDialog(AudioPlayerActivity.this);
                return;
            } else {
                toast = Toasty.error(AudioPlayerActivity.this, "Error: while playing the music...", Toast.LENGTH_SHORT);
               }

            } else {
            if (!HelperClass.isNetworkAvailable(AudioPlayerActivity.this)) {
                String msg = getString(R.string.no_internet);
                toast = Toasty.error(AudioPlayerActivity.this, msg, Toast.LENGTH_SHORT);
             } else {

                Log.d("AudioPlayerActivity", "onPlayerError: "+error.getMessage());
                toast = Toasty.error(AudioPlayerActivity.this, "Error: while playing the music...", Toast.LENGTH_SHORT);

            }
        }
        // Reached only by the branches that assigned a toast, so exactly one error toast is shown.
        toast.show();
    }

    @Override
    public void onBackPressed() {

        // A back press with the sheet showing only hides the sheet; the press after that leaves
        // the screen.
        boolean sheetDismissed;
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            sheetDismissed = false;
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            sheetDismissed = true;
        }
        if (!sheetDismissed) {
            // The service is told to close only when nothing is playing or buffering, so playback
            // carries on after leaving this screen.
            if (!isPlaying && !isBuffering) {
                Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                intent.putExtra("ACTION_CLOSE", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            // The dispatcher's fallback runs the framework's default back handling rather than
            // this override, so this call does not recurse.
            getOnBackPressedDispatcher().onBackPressed();

        }
    }

    /**
     * Checks whether the content is already a favorite and updates the icons.
     */
    public class FavoriteStatusTask extends AsyncTask<Void, Void, Shortcuts> {


        /**
         * Must be set before execute(); doInBackground reads it with no null check.
         */
        public Content content;

        @Override
        protected Shortcuts doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Builds a Shortcuts record from the content. fullPath gets a slash added when needed,
            // e.g. path "/Music" and name "a.mp3" give "/Music/a.mp3", as does "/Music/".
            Shortcuts shortcuts = new Shortcuts();
            shortcuts.attributes = content.attributes;
            shortcuts.creationTime = content.creationTime;
            shortcuts.isFolder = content.isFolder;
            shortcuts.lastAccessTime = content.lastAccessTime;
            shortcuts.lastWriteTime = content.lastWriteTime;
            shortcuts.name = content.name;
            shortcuts.size = content.size;
            shortcuts.path = content.path;
            shortcuts.fullPath = content.path;
            // CONFIG_MODEL is stored as JSON. When nothing is stored, parsing yields null and a
            // fresh ConfigSettings supplies the field instead.
            ConfigSettings settings = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            shortcuts.machineName = (settings == null ? new ConfigSettings() : settings).ag_name;
            if (!shortcuts.fullPath.endsWith("/")) shortcuts.fullPath += "/";
            shortcuts.fullPath += content.name;
            ConfigSettings settings1 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            shortcuts.user = (settings1 == null ? new ConfigSettings() : settings1).userName;

            FavoritesDao dao = AppDatabase.getInstance(AudioPlayerActivity.this).database.getFavoritesDao();
            ConfigSettings settings2 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String agName = (settings2 == null ? new ConfigSettings() : settings2).ag_name;
            ConfigSettings settings3 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String userName = (settings3 == null ? new ConfigSettings() : settings3).userName;
            // The lookup keys on full path, machine name and user name together. The return value
            // is inverted: the built record means "not a favourite" and null means "already a
            // favourite".
            Shortcuts res = dao.findByFullPathMachineAndUser(shortcuts.fullPath, agName, userName);
            if (res == null) {
                return shortcuts;// not in favorites yet
            } else {
                return null;// already in favorites
            }
        }

        @Override
        protected void onPostExecute(Shortcuts shortcut) {
            super.onPostExecute(shortcut);
            if (shortcut != null) {
                isFavorite = false;
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (detailFavIcon == null) return;
                detailFavIcon.setImageResource(R.drawable.ic_fav_blue);

            } else {
                isFavorite = true;
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (detailFavIcon == null) return;
                detailFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }

    }


    /**
     * Adds the item to the favorites, or removes it when it is already there.
     */
    public class AddFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {


        /**
         * Set one of the two before execute(); content wins when both are set, and the content
         * branch overwrites shortcut with the record it builds.
         */
        public Content content;
        public Shortcuts shortcut;

        @Override
        protected Shortcuts doInBackground(Void... voids) {
            RsInfoRepository repo = new RsInfoRepository(AudioPlayerActivity.this);
            Shortcuts shortcuts = null;
            // Builds the same record as FavoriteStatusTask, plus fileType, and reads machine and
            // user from RsInfoRepository's config.
            if (content != null) {
                shortcuts = new Shortcuts();
                shortcuts.attributes = content.attributes;
                shortcuts.creationTime = content.creationTime;
                shortcuts.isFolder = content.isFolder;
                shortcuts.lastAccessTime = content.lastAccessTime;
                shortcuts.lastWriteTime = content.lastWriteTime;
                shortcuts.name = content.name;
                shortcuts.size = content.size;
                shortcuts.path = content.path;
                shortcuts.fullPath = content.path;
                shortcuts.machineName = repo.getConfig().ag_name;
                if (!shortcuts.fullPath.endsWith("/")) shortcuts.fullPath += "/";
                shortcuts.fullPath += content.name;
                shortcuts.user = repo.getConfig().userName;
                shortcuts.fileType = content.fileType;

                Shortcuts dao = AppDatabase.getInstance(AudioPlayerActivity.this).database.getFavoritesDao().findByFullPathMachineAndUser(shortcuts.fullPath, repo.getConfig().ag_name, repo.getConfig().userName);
                // Keeps the built record in the field so onPostExecute can pass it to
                // RemoveFavoriteTask when it is already stored.
                shortcut = shortcuts;
                if (dao != null) {
                    return null;
                }

            } else {
                // The shortcut branch uses the shortcut's own fullPath as it is, with no
                // rebuilding.
                shortcuts = shortcut;

                Shortcuts dao = AppDatabase.getInstance(AudioPlayerActivity.this).database.getFavoritesDao().findByFullPathMachineAndUser(shortcuts.fullPath, repo.getConfig().ag_name, repo.getConfig().userName);
                shortcut = shortcuts;
                if (dao != null) {
                    return null;
                }

            }

            // Reached only when the lookup found nothing, so a record already stored is never
            // inserted twice.
            AppDatabase.getInstance(AudioPlayerActivity.this).database.getFavoritesDao().insertFavorite(shortcuts);
            return shortcuts;
        }

        @Override
        protected void onPostExecute(Shortcuts shortcut) {
            super.onPostExecute(shortcut);
            // A non-null result means the record was just inserted, so the filled icons show. Null
            // means it was already there, and the removal task takes over to finish the toggle.
            if (shortcut != null) {
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (detailFavIcon == null) return;
                detailFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                new RemoveFavoriteTask().execute(this.shortcut);
            }


        }

    }

    /**
     * Removes the shortcut from the favorites, or adds it when it is not there.
     */
    public class RemoveFavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        public boolean isFavoriteFound = false;


        @Override
        protected Shortcuts doInBackground(Shortcuts... shortcut) {
            // Only the first argument is used, and it must not be null.
            Shortcuts shortcuts = shortcut[0];
            SharedPreferences sharedPreferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            FavoritesDao dao = AppDatabase.getInstance(AudioPlayerActivity.this).database.getFavoritesDao();

            ConfigSettings settings = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String agName = (settings == null ? new ConfigSettings() : settings).ag_name;
            ConfigSettings settings1 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String userName = (settings1 == null ? new ConfigSettings() : settings1).userName;
            Shortcuts res = dao.findByFullPathMachineAndUser(shortcuts.fullPath, agName, userName);
            if (res != null) {
                // The lookup filters by path, machine and user, but the delete is keyed on
                // fullPath alone.
                AppDatabase.getInstance(AudioPlayerActivity.this).database.getFavoritesDao().deleteByFullPath(shortcut[0].fullPath);
                isFavoriteFound = true;
            } else {
                isFavoriteFound = false;
            }
            // The shortcut is returned unchanged so onPostExecute can hand it to AddFavoriteTask.
            return shortcut[0];
        }

        @Override
        protected void onPostExecute(Shortcuts shortcut) {
            super.onPostExecute(shortcut);
            // When a favourite was removed, the outline icons show. When none was found,
            // AddFavoriteTask inserts the shortcut, so the toggle takes two hops either way.
            if (isFavoriteFound) {
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (detailFavIcon != null)
                    detailFavIcon.setImageResource(R.drawable.ic_fav_blue);
            } else {
                AddFavoriteTask asyncTask2 = new AddFavoriteTask();
                asyncTask2.shortcut = shortcut;
                asyncTask2.execute();
            }
        }

    }


    /**
     * Stores the opened item in the recent files, replacing an older entry.
     */
    public class AddRecentFileTask extends AsyncTask<Void, Void, RecentFilesModel> {

        /**
         * Set one of these before execute(); content wins, and with neither set the shortcut
         * branch fails on null.
         */
        public Content content;
        public Shortcuts shortcut;

        @Override
        protected RecentFilesModel doInBackground(Void... items) {

            RsInfoRepository repo = new RsInfoRepository(AudioPlayerActivity.this);
            RecentFilesModel recentFilesModel = null;
            RecentFilesModel recent = null;
            if (content != null) {
                recentFilesModel = new RecentFilesModel();
                recentFilesModel.attributes = content.attributes;
                recentFilesModel.creationTime = content.creationTime;
                recentFilesModel.isFolder = content.isFolder;
                // Entries built from content are stamped with the current time, while entries from
                // a shortcut keep the shortcut's own lastAccessTime.
                recentFilesModel.lastAccessTime = DateFormatter.now();
                recentFilesModel.lastWriteTime = content.lastWriteTime;
                recentFilesModel.name = content.name;
                recentFilesModel.size = content.size;
                recentFilesModel.path = content.path;
                recentFilesModel.fullPath = content.path;
                recentFilesModel.machineName = repo.getConfig().ag_name;
                if (!recentFilesModel.fullPath.endsWith("/")) recentFilesModel.fullPath += "/";
                recentFilesModel.fileType = content.fileType;
                recentFilesModel.fullPath += content.name;
                recentFilesModel.user = repo.getConfig().userName;

                // An existing entry for the same path, machine and user is deleted and a new one
                // inserted, so there is at most one row per key.
                recent = AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().findByFullPathMachineAndUser(recentFilesModel.fullPath, repo.getConfig().ag_name, repo.getConfig().userName);
                if (recent == null) {
                    AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().insertModel(recentFilesModel);
                    // Only the fresh-insert case returns the model; the replace case falls through
                    // to return null.
                    return recentFilesModel;
                } else {
                    AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().deleteModel(recent);

                    AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().insertModel(recentFilesModel);

                }


            } else {
                // Mirrors the content branch, but copies every field from the shortcut, including
                // its fullPath's parts.
                recentFilesModel = new RecentFilesModel();
                recentFilesModel.attributes = shortcut.attributes;
                recentFilesModel.creationTime = shortcut.creationTime;
                recentFilesModel.isFolder = shortcut.isFolder;
                recentFilesModel.lastAccessTime = shortcut.lastAccessTime;
                recentFilesModel.lastWriteTime = shortcut.lastWriteTime;
                recentFilesModel.name = shortcut.name;
                recentFilesModel.size = shortcut.size;
                recentFilesModel.path = shortcut.path;
                recentFilesModel.fullPath = shortcut.path;
                recentFilesModel.machineName = repo.getConfig().ag_name;
                if (!recentFilesModel.fullPath.endsWith("/")) recentFilesModel.fullPath += "/";
                recentFilesModel.fileType = shortcut.fileType;
                recentFilesModel.fullPath += shortcut.name;
                recentFilesModel.user = repo.getConfig().userName;

                recent = AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().findByFullPathMachineAndUser(recentFilesModel.fullPath, repo.getConfig().ag_name, repo.getConfig().userName);
                if (recent == null) {
                    AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().insertModel(recentFilesModel);
                    return recentFilesModel;
                } else {
                    AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().deleteModel(recent);

                    AppDatabase.getInstance(AudioPlayerActivity.this).database.getRecentFilesDao().insertModel(recentFilesModel);

                }


            }


            // onPostExecute does nothing with the result, so null here has no effect.
            return null;
        }

        @Override
        protected void onPostExecute(RecentFilesModel shortcut) {
            super.onPostExecute(shortcut);

        }
    }


    /**
     * Fills the details sheet for the given content and wires its delete, download and favourite
     * buttons. It shows the loader and hides the container, then requests the item's properties;
     * AudioInfoCallback gets the loader, container and text views so it can fill them from the
     * response.
     */
    public static void bindDetails(AudioPlayerActivity activity, Content content) {
        LottieAnimationView loader = activity.detailsSheetView.findViewById(R.id.loader);
        TextView tvName = activity.detailsSheetView.findViewById(R.id.name);
        TextView tvTypeSize = activity.detailsSheetView.findViewById(R.id.type_size);
        TextView tvKind = activity.detailsSheetView.findViewById(R.id.kind);
        TextView tvSize = activity.detailsSheetView.findViewById(R.id.Size);
        TextView tvTakenOn = activity.detailsSheetView.findViewById(R.id.taken_on);
        TextView tvInfo = activity.detailsSheetView.findViewById(R.id.f_info);
        TextView tvPath = activity.detailsSheetView.findViewById(R.id.l_path);
        ImageView downloadBtn = activity.detailsSheetView.findViewById(R.id.download);
        // Looked up inside the sheet only, and stored on the activity so the favourite tasks can
        // update this icon too.
        activity.detailFavIcon = activity.detailsSheetView.findViewById(R.id.addFav);
        ImageView deleteBtn = activity.detailsSheetView.findViewById(R.id.delete);
        View container = activity.detailsSheetView.findViewById(R.id.container);


        tvName.setText(content.name);

        tvInfo.setText(content.name);
        HashMap<String, Object> formData = new HashMap<>();
        // The properties request uses "Path" built as path + "/" + name, plus the current
        // transaction id added below.
        formData.put("Path", content.path + "/" + content.name);


        // Delete opens the confirmation sheet rather than deleting at once.
        deleteBtn.setOnClickListener((v) -> activity.confirmDelete(content, v));

        // getDownloadUrl and playContent each get their own copy of the content; playContent then
        // asks for storage permission or continues to downloadContent.
        downloadBtn.setOnClickListener((v) -> {
            Content content1 = HelperClass.copyContent(content);
            HelperClass.getDownloadUrl(HelperClass.copyContent(content), activity);
            activity.playContent(content1);

        });

        // Same toggle as onFavoriteClick, which works on a copy of the content.
        activity.detailFavIcon.setOnClickListener((v) -> activity.onFavoriteClick(content, v));

        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        // Only the favourite case changes the icon here; otherwise the sheet icon keeps its layout
        // default until a favourite task updates it.
        if (activity.isFavorite) {
            activity.detailFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
        formData.put("trans_id", AppInfo.getTransId(activity));
        // The request is sent through executeRequest with the auth token, and its reply goes to
        // AudioInfoCallback.
        activity.executeRequest(
                activity.getApiInterface().getProperties(AppInfo.getAuthToken(activity), formData),
                new AudioInfoCallback(activity, loader, container, content, tvKind, tvName, tvPath, tvSize, tvTakenOn, tvTypeSize)
        );

    }


}
