/*
 * Plays one audio file from an intent URL with ExoPlayer, shows a circular seek bar, and lets the
 * user view properties, download, delete and favorite the file. onCreate reads the file as either
 * a Content or a Shortcuts object, builds the player and a media source picked from the URL's
 * type, and starts a one-second loop that keeps the seek bar and the last known position current.
 * The favorite state lives in a local database. FavoriteLookupTask sets the initial icons, and
 * AddFavoriteTask and UnfavoriteTask call each other so that one click toggles the entry.
 * RecentFileSaveTask records the file in the recent-files table when the screen opens. Server
 * calls for properties and delete go through executeRequest, and their observers receive this
 * activity.
 */
package org.elvinex.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import com.airbnb.lottie.LottieAnimationView;
import com.amir.circleseekbar.CircleSeekBar;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.idrive.elvinex.R;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.ContentDao;
import app.recentfiles.dao.FavoritesDao;
import app.preferences.RsInfoRepository;
import app.handlers.AudioDeleteCallback2;
import app.handlers.AudioOptionClickListener;
import app.handlers.AudioSheetCallback2;
import app.handlers.BaseActivity;
import app.handlers.DialogCancelListener2;
import app.handlers.FileInfoObserver;
import app.util.HelperClass;
import app.util.ImageLoader;
import app.util.StringUtils;

import java.util.HashMap;

import lib.permission.request.PermissionHelper;
import lib.toast.helper.ToastHelper;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;

import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;

/**
 * Of the Player.EventListener callbacks, only onPlayerError and onPlayerStateChanged do anything;
 * every other override here is empty.
 */
public class SingleAudioPlayerActivity extends BaseActivity implements Player.EventListener {
    /**
     * Shared meter that buildDataSourceFactory attaches only when it is passed true; both calls in
     * this class pass false.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Created once in onCreate and released and set to null in onDestroy, so callbacks that may
     * run later check it for null first.
     */
    public SimpleExoPlayer player;
    /**
     * Built in onCreate only when a media URL was supplied; every media source factory in the type
     * switch reads its data through it.
     */
    public DataSource.Factory dataSourceFactory;
    /**
     * Starts hidden; the back button, the info button and the view tap move it between hidden and
     * half expanded.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Set by FavoriteLookupTask.onPostExecute; populateProperties reads it to choose the
     * bottom-sheet heart icon.
     */
    public boolean isFavorite = false;
    public boolean isFavoriteBusy = false;
    /**
     * Kept so that preparePlayback can prepare the same source again after playback stops or
     * fails.
     */
    public MediaSource mediaSource;
    /**
     * Root of the properties sheet; populateProperties finds all of its child views through it.
     */
    public View bottomSheetView;
    /**
     * Stays null until populateProperties runs, which is why each favorite task checks it before
     * changing its image.
     */
    public ImageView favIcon;
    /**
     * Created by deleteContent and kept on the activity after that method returns.
     */
    public ProgressDialog progressDialog;
    /**
     * Handler and runnable for the one-second progress loop; onDestroy removes any pending run.
     */
    public Handler handler;
    public Runnable progressUpdater;
    /**
     * Playback position in milliseconds, refreshed each second by progressUpdater and used by
     * preparePlayback to resume where playback stopped.
     */
    public long lastPosition;
    public PlayerView playerView;
    public ProgressBar progressBar;
    public ImageView thumbnailView;
    /**
     * URL from the "key_url" extra with spaces already encoded as %20.
     */
    public String mediaUrl;
    /**
     * Its process values are milliseconds: the maximum is set to the track duration at
     * STATE_READY, and a user change is passed straight to seekTo.
     */
    public CircleSeekBar progressSeekBar;
    /**
     * From the "key_data" extra; it is null when the screen is opened from a shortcut, and then
     * the shortcut field drives the favorite and recent-file logic.
     */
    public Content content;
    /**
     * Appended to the preview URL so that the cover is requested at 600 by 600.
     */
    public String thumbnailQuery = "?width=600&height=600";
    public ImageView favButton;
    /**
     * From the "KEY_SHORTCUT" extra; when it is present, its name overrides the title set from
     * content.
     */
    public Shortcuts shortcut;

    /**
     * Binds the properties sheet to one file, wires its delete, download and favorite icons, and
     * shows a loader in place of the details until FileInfoObserver receives the server reply and
     * fills the passed text views.
     */
    public static void populateProperties(SingleAudioPlayerActivity activity, Content content) {
        LottieAnimationView loader = activity.bottomSheetView.findViewById(R.id.loader);
        TextView name = activity.bottomSheetView.findViewById(R.id.name);
        TextView typeSize = activity.bottomSheetView.findViewById(R.id.type_size);
        TextView kind = activity.bottomSheetView.findViewById(R.id.kind);
        TextView tvSize = activity.bottomSheetView.findViewById(R.id.Size);
        TextView sdModified = activity.bottomSheetView.findViewById(R.id.taken_on);
        TextView fInfo = activity.bottomSheetView.findViewById(R.id.f_info);
        TextView lPath = activity.bottomSheetView.findViewById(R.id.l_path);
        ImageView ivDownload = activity.bottomSheetView.findViewById(R.id.download);
        // Assigning the field here is what lets the favorite tasks update the sheet's heart icon
        // from now on.
        activity.favIcon = activity.bottomSheetView.findViewById(R.id.addFav);
        ImageView ivDelete = activity.bottomSheetView.findViewById(R.id.delete);
        View container = activity.bottomSheetView.findViewById(R.id.container);

        name.setText(content.name);
        fInfo.setText(content.name);
        HashMap<String, Object> request = new HashMap<>();
        // The key is path plus slash plus name; for example, path "/Music" and name "a.mp3" give
        // "/Music/a.mp3".
        request.put("Path", content.path + "/" + content.name);

        ivDelete.setOnClickListener(v -> activity.showDeleteDialog(content, v));
        // Each call gets its own copy from HelperClass.copyContent; the download itself starts
        // only if storage permission is already granted.
        ivDownload.setOnClickListener(v -> {
            Content stashContent = HelperClass.copyContent(content);
            HelperClass.getDownloadUrl(HelperClass.copyContent(content), activity);
            activity.checkPermissionAndPlay(stashContent);
        });
        activity.favIcon.setOnClickListener(v -> activity.onFavIconClick(content, v));
        // Details stay hidden behind the loader until the properties request completes.
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        // Only the favorite case changes the image; otherwise the icon the layout declares is
        // kept.
        if (activity.isFavorite) {
            activity.favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        }

        request.put("trans_id", AppInfo.getTransId(activity));
        // The auth token and transaction id travel with the request, and the observer handles both
        // the reply and the view updates.
        activity.executeRequest(activity.getApiInterface().getProperties(AppInfo.getAuthToken(activity), request), new FileInfoObserver(activity, loader, container, content, kind, name, lPath, tvSize, sdModified, typeSize));
    }

    /**
     * Shows a progress dialog and sends a delete request for path plus slash plus name;
     * AudioDeleteCallback2 receives the activity and the content to handle the result.
     */
    public static void deleteContent(SingleAudioPlayerActivity activity, final Content content) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Please wait...");
        activity.progressDialog.setMessage("Deleting....");
        activity.progressDialog.show();
        HashMap<String, Object> request = new HashMap<>();
        request.put("path", content.path + "/" + content.name);
        request.put("trans_id", AppInfo.getTransId(activity));

        activity.executeRequest(activity.getApiInterface().delete(AppInfo.getAuthToken(activity), request), new AudioDeleteCallback2(activity, content));
    }


    /**
     * A first back press only hides an open properties sheet; the activity closes only when the
     * sheet is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            super.onBackPressed();
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate, so the activity starts in that
        // orientation; tablets keep any orientation.
        if(!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_exo_player_as);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        bottomSheetView = findViewById(R.id.bottom_sheet_properties);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // With fit-to-contents off, the sheet can rest at the half-expanded state, set here to 60
        // percent of the parent's height, which the info button uses.
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setHalfExpandedRatio(0.6f);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // AudioSheetCallback2 receives this activity so that it can react to sheet state changes.
        bottomSheetBehavior.addBottomSheetCallback(new AudioSheetCallback2(SingleAudioPlayerActivity.this));

        playerView = findViewById(R.id.videoFullScreenPlayer);
        progressBar = findViewById(R.id.spinnerVideoDetails);
        ImageView cancelImageView = findViewById(R.id.imageViewExit);
        thumbnailView = findViewById(R.id.img);

        progressSeekBar = findViewById(R.id.circular_progress);
        progressSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar seekBar, int curProcess) {
                // The bar's value is a position in milliseconds, because its maximum is the track
                // duration, so it is passed straight to seekTo.
                if (player != null) player.seekTo(curProcess);
            }
        });

        if (getIntent().hasExtra("key_url")) {
            // Only spaces are encoded; for example, "my song.mp3" becomes "my%20song.mp3", and any
            // other character is passed on unchanged.
            mediaUrl = getIntent().getStringExtra("key_url").replaceAll(" ", "%20");
        }

        // Either extra may be missing, so each later use checks for null.
        content = getIntent().getParcelableExtra("key_data");
        shortcut = (Shortcuts) getIntent().getParcelableExtra("KEY_SHORTCUT");

        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());

        // Title and cover come from content; when a shortcut is also present, its name replaces
        // the title on the next lines.
        if (content != null) {
            ((TextView) findViewById(R.id.title)).setText(content.name);
            ImageLoader.displayMusicCover(thumbnailView, HelperClass.getPreviewUrl(this, content.path, content.name, thumbnailQuery));
        }
        if (shortcut != null)
            ((TextView) findViewById(R.id.title)).setText(shortcut.name);

        favButton = findViewById(R.id.addFav);
        // With content, the favorite state is looked up and the file is recorded as recent, both
        // in background tasks.
        if (content != null) {
            FavoriteLookupTask favoriteLookupTask = new FavoriteLookupTask();
            favoriteLookupTask.content = this.content;
            favoriteLookupTask.execute();

            RecentFileSaveTask recentFileSaveTask=new RecentFileSaveTask();
            recentFileSaveTask.content=this.content;
            recentFileSaveTask.execute();

        } else {
            // Without content, the filled favorite icon is shown at once, the same image
            // FavoriteLookupTask uses for a favorite, so a click on it starts UnfavoriteTask with
            // the shortcut.
            favButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
            if(shortcut!=null){
                RecentFileSaveTask recentFileSaveTask=new RecentFileSaveTask();
                recentFileSaveTask.shortcut=shortcut;
                recentFileSaveTask.execute();
            }
        }
        // The click adds or removes the favorite through the task chain in onFavoriteButtonClick.
        favButton.setOnClickListener(this::onFavoriteButtonClick);

        // Holds on every fresh onCreate, since onDestroy clears the player.
        if (player == null) {
            // 1. Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // 2. Create the player
            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            playerView.setPlayer(player);

            handler = new Handler();
            // Runs every 1000 ms: it moves the seek bar to the current position and stores it in
            // lastPosition. If any step throws, the catch logs the error and the runnable does not
            // post itself again, so the loop stops.
            progressUpdater = () -> {
                try {
                    long position = (player.getCurrentPosition() * 100) / player.getDuration();
                    progressSeekBar.setCurProcess((int) player.getCurrentPosition());
                    lastPosition = player.getCurrentPosition();
                    handler.postDelayed(progressUpdater, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            // The first run is posted with no delay; each later run is posted by the runnable
            // itself.
            handler.postDelayed(progressUpdater, 0);
        }

        // Without a URL, no source is built and the player is never prepared here.
        if (mediaUrl != null) {
            Uri uri = Uri.parse(mediaUrl);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, this.getString(R.string.app_name)), bandwidthMeter);
            // overrideExtension is always null, so the type comes from the URI's extension; for
            // example, ".m3u8" gives HLS, ".mpd" gives DASH and ".mp3" gives TYPE_OTHER, which
            // uses the progressive source.
            String overrideExtension = null;
            @C.ContentType int type = TextUtils.isEmpty(overrideExtension)
                    ? Util.inferContentType(uri)
                    : Util.inferContentType("." + overrideExtension);
            switch (type) {
                case C.TYPE_DASH:
                    // DASH and SmoothStreaming load media chunks through dataSourceFactory and the
                    // manifest through a factory from buildDataSourceFactory.
                    mediaSource = new DashMediaSource.Factory(
                            new DefaultDashChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(/* useBandwidthMeter= */ false))
                            .createMediaSource(uri);
                    break;
                case C.TYPE_SS:
                    mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(/* useBandwidthMeter= */ false))
                            .createMediaSource(uri);
                    break;
                case C.TYPE_HLS:
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                    break;
                case C.TYPE_OTHER:
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                            .createMediaSource(uri);
                    break;
                default:
                    // Any other content type ends onCreate with this exception.
                    throw new IllegalStateException("Unsupported type: " + type);
            }
            // Loads the source asynchronously
            player.prepare(mediaSource);
            // Start playback once the source is ready
            player.setPlayWhenReady(true);
            // The listener is added right after prepare; its state changes drive the spinner, the
            // seek bar's maximum and the controls.
            player.addListener(this);
        }

        // Jumps back 15000 ms, that is, 15 seconds from the current position.
        findViewById(R.id.prev).setOnClickListener(v -> {
            if (player != null)
                player.seekTo(player.getCurrentPosition() - 15000);
        });

        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the properties sheet at the 60 percent height set in onCreate.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });

        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on this view closes the sheet if it is open in any state.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });

        // PlayerView calls this when the user asks to play while the player has no prepared
        // source, for example after an error. The stored source is prepared again, and playback
        // resumes from lastPosition.
        playerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                Log.d("ExoPlayerActivity", "preparePlayback: ");
                // Passing false stops without resetting the player before the source is prepared
                // again.
                player.stop(false);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                player.seekTo(lastPosition);
            }
        });

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_SPEECH)
                .setUsage(C.USAGE_MEDIA)
                .build();
        // The true flag lets the player request and release audio focus by itself, using speech
        // content and media usage.
        player.setAudioAttributes(audioAttributes, true);

        findViewById(R.id.optionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared options menu for this file.
                showSharedOptions();
            }
        });
    }

    /**
     * The player is released and cleared first, then the pending progress run is removed; the try
     * block covers the case where the handler was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback pauses with the activity and resumes in onResume; the result of getPlaybackState is
     * not used.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #bandwidthMeter} as a listener to the new
     *     DataSource factory.
     * @return A new DataSource factory.
     */
    public final DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // With false, no meter is attached; the HTTP factory is wrapped by
        // DefaultDataSourceFactory, which also opens local file, asset and content URIs.
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? SingleAudioPlayerActivity.bandwidthMeter : null;
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "ExoPlayerDemo"), bandwidthMeter);
        return new DefaultDataSourceFactory(this, bandwidthMeter, defaultHttpDataSourceFactory);
    }

    /**
     * Without storage permission, it only requests permission; the item is not kept, so granting
     * it later does not start this download from here.
     */
    public final void checkPermissionAndPlay(Content item) {
        if (!hasStoragePermission())
            PermissionHelper.requestPermission(this);
        else
            downloadContent(item);
    }

    /**
     * Shows an action sheet with a single red "Delete" item titled with the file's name;
     * AudioOptionClickListener gets a copy of the content to act on the selection.
     */
    public void showDeleteDialog(final Content content, View v) {
        final Content finalContent = HelperClass.copyContent(content);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
        String text = "Are you sure you want to delete " + finalContent.name;
        actionSheetDialog.setTitle(text, Color.parseColor("#8F8F8F"), 13F, false);
        actionSheetDialog.setItemClickListener(new AudioOptionClickListener(this, finalContent));
        StringUtils.setCancelButton(actionSheetDialog, true, "#007AFF", "Cancel", 18F, false);
        AppInfo.applyTabletDialogStyle(this, actionSheetDialog);
        actionSheetDialog.show();
    }

    // Maps HTTP errors to messages; 403 means the token expired and triggers re-authentication
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The spinner is hidden before any branch, including the branches that return early.
        progressBar.setVisibility(View.GONE);
        Toast toast;
        if(error.getCause() != null && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            if(((HttpDataSource.InvalidResponseCodeException)error.getCause()).responseCode == 404) {
                // 404 from the server means the file is not on disk; it ends in a short toast.
                toast = ToastHelper.makeText(this, "File not found on disk.", Toast.LENGTH_SHORT);
            }
            else if(((HttpDataSource.InvalidResponseCodeException)error.getCause()).responseCode == 403) {
                Log.d("ExoPlayerActivity", "onError: token expire");
                // On the result, the case where newProtocol is true and updated is false shows an
                // error toast; every other combination opens ComputerListActivity.
                new ReauthDialog(SingleAudioPlayerActivity.this, false, new ReauthCallback(){
                    @Override
                    public void onResult(boolean newProtocol, boolean updated, RsInfo rsInfo) {
                        if(!updated && newProtocol){
                            ToastHelper.makeText(SingleAudioPlayerActivity.this, "Error: Try again later", Toast.LENGTH_SHORT).show();
                        } else openActivity(SingleAudioPlayerActivity.this, ComputerListActivity.class);
                    }
                });
                // Returns early so that no error toast is shown over the re-authentication dialog.
                return;
            }
            else if(((HttpDataSource.InvalidResponseCodeException)error.getCause()).responseCode == 420){
                // 420 shows the trust-device dialog instead of a toast.
                AppInfo.showTrustDeviceDialog(this);
                return;
            }
            else
                toast = ToastHelper.makeText(this, "Error: while playing the music...", Toast.LENGTH_SHORT);

        }
        else if (!HelperClass.isNetworkAvailable(this)) {
            // For errors that are not HTTP codes, a lost connection gets a blocking alert whose Ok
            // button is handled by DialogCancelListener2.
            String message = getString(R.string.no_internet);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            // Set the dialogue title and message
            builder.setTitle("Alert!")
                    .setIcon(R.drawable.ic_warning_24dp)
                    .setMessage(message)
                    // Add a positive button and its click listener
                    .setPositiveButton("Ok", new DialogCancelListener2(this));
            // Show the dialog
            builder.show();
            return;
        }
        else   {
            // Any other failure is logged with its message and shown as the generic toast.
            Log.d("ExoPlayerActivity", "onPlayerError: "+ error.getMessage());
            toast = ToastHelper.makeText(this, "Error: while playing the music...", Toast.LENGTH_SHORT);
        }
        // Every branch that reaches this line has assigned toast.
        toast.show();
    }


    /**
     * Used by the bottom sheet's heart icon; the task gets a copy of the content, and the view
     * argument is not used.
     */
    public void onFavIconClick(Content content, View view) {
        AddFavoriteTask addFavoriteTask = new AddFavoriteTask();
        addFavoriteTask.content = HelperClass.copyContent(content);
        addFavoriteTask.execute();
    }

    /**
     * With content, AddFavoriteTask decides whether to add or remove. For a shortcut, removal is
     * tried first, and UnfavoriteTask runs an add instead when no entry is found.
     */
    public void onFavoriteButtonClick(View view) {
        if (content != null) {
            AddFavoriteTask addFavoriteTask = new AddFavoriteTask();
            addFavoriteTask.content = content;
            addFavoriteTask.execute();
        } else {
            new UnfavoriteTask().execute(shortcut);
        }
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready are handled; idle and ended leave the views as they are.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                // The duration in milliseconds becomes the bar's maximum, cast to int; a track
                // longer than 2147483647 ms, about 24.8 days, would overflow that cast.
                progressSeekBar.setMaxProcess((int) player.getDuration());
                progressBar.setVisibility(View.GONE);
                // The control row is made visible once the first ready state arrives.
                findViewById(R.id.controls).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reasonCode) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    /**
     * Adds the file to favorites, or hands it to UnfavoriteTask when an entry already exists, so
     * one click toggles the state. Either content or shortcut must be set before execute; content
     * takes priority.
     */
    public class AddFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        protected Shortcuts doInBackground(Void... voids) {
            RsInfoRepository repository = new RsInfoRepository(SingleAudioPlayerActivity.this);
            Shortcuts shortcuts = null;
            // A Shortcuts entry is built from the content, and its full path, machine and user
            // form the key for the lookup.
            if (content != null) {
                shortcuts = new Shortcuts();
                shortcuts.attributes = content.attributes;
                shortcuts.creationTime = content.creationTime;
                shortcuts.isFolder = content.isFolder;
                shortcuts.lastAccessTime = content.lastAccessTime;
                shortcuts.lastWriteTime = content.lastWriteTime;
                shortcuts.name = content.name;
                shortcuts.size = content.size;
                shortcuts.fullPath = content.path;
                shortcuts.path = content.path;
                shortcuts.machineName = repository.getSettings().ag_name;

                // Avoids a double slash; for example, "/Music" or "/Music/" with "a.mp3" both give
                // "/Music/a.mp3".
                if (!shortcuts.fullPath.endsWith("/"))
                    shortcuts.fullPath = shortcuts.fullPath  + "/";
                shortcuts.fullPath = shortcuts.fullPath + content.name;
                shortcuts.user = repository.getSettings().userName;
                shortcuts.fileType = content.fileType;
                FavoritesDao favoritesDao = AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getFavoriteDao();
                Shortcuts favoriteModel = favoritesDao.findByFullPathMachineUser(shortcuts.fullPath, repository.getConfigSettings().ag_name, repository.getConfigSettings().userName);
                // Stored so that onPostExecute can pass the built entry to UnfavoriteTask if it
                // already exists.
                shortcut = shortcuts;
                if (favoriteModel != null)
                    return null;
            } else {
                // This branch expects shortcut to be set, as it is when UnfavoriteTask starts this
                // task.
                shortcuts = shortcut;
                FavoritesDao favoritesDao = AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getFavoriteDao();
                Shortcuts favoriteModel = favoritesDao.findByFullPathMachineUser(shortcuts.fullPath, repository.getConfigSettings().ag_name, repository.getConfigSettings().userName);
                shortcut = shortcuts;
                if (favoriteModel != null)
                    return null;
            }
            // Reached only when no entry with this key was found, so a row is inserted only for a
            // new key.
            AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getFavoriteDao().insertFavorite(shortcuts);
            return shortcuts;
        }

        @Override
        protected void onPostExecute(Shortcuts shortcuts) {
            super.onPostExecute(shortcuts);

            // A non-null result means a row was just inserted, so both icons switch to their
            // filled images.
            if (shortcuts != null) {
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (favIcon != null) //need to update icon in bottomsheet
                    favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                // A null result means the entry already existed, so removal runs with the entry
                // built here.
                new UnfavoriteTask().execute(this.shortcut);
            }
        }
    }

    /**
     * Removes the favorite entry that matches the shortcut's full path, or runs AddFavoriteTask
     * when none exists. removed carries the outcome from doInBackground to onPostExecute.
     */
    public class UnfavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {
        public boolean removed = false;

        @Override
        protected Shortcuts doInBackground(Shortcuts... shortcuts) {
            Shortcuts shortcut = shortcuts[0];
            SharedPreferences myAppPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = myAppPreferences.edit();
            FavoritesDao favoritesDao = AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getFavoriteDao();
            Gson gson = new Gson();
            // Machine and user names come from the JSON stored under "CONFIG_MODEL" in the
            // "my_app" preferences; when parsing gives null, a new ConfigSettings with default
            // fields is used.
            ConfigSettings configSettings = gson.fromJson(myAppPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings == null) {
                configSettings = new ConfigSettings();
            }
            Gson gson1 = new Gson();
            ConfigSettings configSettings1 = gson1.fromJson(myAppPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings1 == null) {
                configSettings1 = new ConfigSettings();
            }
            // The lookup key is the full path, the machine name and the user name, the same key
            // AddFavoriteTask uses.
            Shortcuts favoriteModel = favoritesDao.findByFullPathMachineUser(shortcut.fullPath, configSettings.ag_name, configSettings1.userName);
            if (favoriteModel != null) {
                // Rows are deleted by the full path of the passed shortcut.
                AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getFileItemDao().deleteByFullPath(shortcuts[0].fullPath);
                removed = true;
            } else {
                removed = false;
            }

            // The same shortcut is returned so that onPostExecute can pass it on to
            // AddFavoriteTask.
            return shortcuts[0];
        }

        @Override
        protected void onPostExecute(Shortcuts shortcut) {
            super.onPostExecute(shortcut);
            if (removed) {
                // After a removal, both icons switch to their outline images.
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (favIcon != null) //need to update icon in bottomsheet
                    favIcon.setImageResource(R.drawable.ic_fav_blue);

            } else {
                // No entry was found, so an add is run; with content left null, AddFavoriteTask
                // takes its shortcut branch.
                AddFavoriteTask addFavoriteTask = new AddFavoriteTask();
                addFavoriteTask.shortcut = shortcut;
                addFavoriteTask.execute();
            }

        }

    }


    /**
     * Checks whether the screen's content is a favorite and sets isFavorite and both icons to
     * match. A null result means it is a favorite, and a non-null result means it is not.
     */
    public class FavoriteLookupTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;

        @Override
        protected Shortcuts doInBackground(Void... voids) {
            SharedPreferences myAppPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = myAppPreferences.edit();
            Shortcuts shortcuts = new Shortcuts();
            shortcuts.attributes = content.attributes;
            shortcuts.creationTime = content.creationTime;
            shortcuts.isFolder = content.isFolder;
            shortcuts.lastAccessTime = content.lastAccessTime;
            shortcuts.lastWriteTime = content.lastWriteTime;
            shortcuts.name = content.name;
            shortcuts.size = content.size;
            // The full path is built the same way as in AddFavoriteTask, so that the lookup key
            // matches what was stored.
            shortcuts.fullPath = content.path;
            shortcuts.path = content.path;
            Gson gson = new Gson();
            // Settings are read from "CONFIG_MODEL" as in UnfavoriteTask, with a default object
            // when parsing gives null.
            ConfigSettings configSettings = gson.fromJson(myAppPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings == null) {
                configSettings = new ConfigSettings();
            }

            shortcuts.machineName = configSettings.ag_name;
            if (!shortcuts.fullPath.endsWith("/"))
                shortcuts.fullPath = shortcuts.fullPath + "/";
            shortcuts.fullPath = shortcuts.fullPath + content.name;
            Gson gson2 = new Gson();
            ConfigSettings configSettings2 = gson2.fromJson(myAppPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings2 == null) {
                configSettings2 = new ConfigSettings();
            }
            shortcuts.user = configSettings2.userName;
            FavoritesDao favoritesDao = AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getFavoriteDao();

            Gson gson1 = new Gson();
            ConfigSettings configSettings1 = gson1.fromJson(myAppPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings1 == null) {
                configSettings1 = new ConfigSettings();
            }
            Gson gson0 = new Gson();
            ConfigSettings configSettings0 = gson0.fromJson(myAppPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings0 == null) {
                configSettings0 = new ConfigSettings();
            }
            // An existing row for this full path, machine and user marks the file as a favorite.
            Shortcuts favoriteModel = favoritesDao.findByFullPathMachineUser(shortcuts.fullPath,configSettings1.ag_name ,configSettings0.userName );
            if (favoriteModel != null)
                return null;
            else
                return shortcuts;
        }

        @Override
        protected void onPostExecute(Shortcuts shortcuts) {
            super.onPostExecute(shortcuts);
            // A non-null result means the lookup found nothing, so the file is shown as not a
            // favorite.
            if (shortcuts != null) {
                isFavorite = false;
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (favIcon != null) //need to update icon in bottomsheet
                    favIcon.setImageResource(R.drawable.ic_fav_blue);
            } else {
                // A null result means a row exists, so the filled icons are shown, and
                // populateProperties will read isFavorite later.
                isFavorite = true;
                favButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (favIcon != null) //need to update icon in bottomsheet
                    favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }

    }
    /**
     * Records the played file in the recent-files table. A new key is inserted and the built model
     * returned; an existing key has its row deleted and a fresh row inserted, and null is
     * returned.
     */
    public class RecentFileSaveTask extends AsyncTask<Void, Void, RecentFilesModel> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        protected RecentFilesModel doInBackground(Void... voids) {
            RsInfoRepository repository = new RsInfoRepository(SingleAudioPlayerActivity.this);
            RecentFilesModel recentFilesModel = null;
            RecentFilesModel recentFileModel;

            // The content branch is used when content is set; otherwise shortcut must be non-null,
            // which onCreate ensures before it starts the task.
            if (content != null) {

                recentFilesModel = new RecentFilesModel();
                recentFilesModel.attributes = content.attributes;
                recentFilesModel.creationTime = content.creationTime;
                recentFilesModel.isFolder = content.isFolder;
                // The content branch stamps the current time as the access time, while the
                // shortcut branch below copies the shortcut's own access time.
                recentFilesModel.lastAccessTime = DateFormatter.getCurrentTime();
                recentFilesModel.lastWriteTime = content.lastWriteTime;
                recentFilesModel.name = content.name;
                recentFilesModel.size = content.size;
                recentFilesModel.fullPath = content.path;
                recentFilesModel.path = content.path;
                recentFilesModel.machineName = repository.getSettings().ag_name;

                // The slash check and the name suffix give the same full-path key as the favorite
                // tasks; for example, "/Music" with "a.mp3" gives "/Music/a.mp3".
                if (!recentFilesModel.fullPath.endsWith("/"))
                    recentFilesModel.fullPath = recentFilesModel.fullPath + "/";
                recentFilesModel.fileType = content.fileType;
                recentFilesModel.fullPath = recentFilesModel.fullPath + content.name;
                recentFilesModel.user = repository.getSettings().userName;
                ContentDao recentFilesDao = AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getContentDao();
                // Looks up an existing entry by full path, machine and user; null means this file
                // has not been recorded yet.
                recentFileModel = recentFilesDao.findByFullPathMachineAndUser(recentFilesModel.fullPath, repository.getSettings().ag_name, repository.getSettings().userName);
                if (recentFileModel == null) {
                    AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getRecentFilesDao().insertModel(recentFilesModel);
                    return recentFilesModel;
                }
            } else{
                // Builds the same model from the shortcut fields when the screen was opened from a
                // shortcut.
                recentFilesModel = new RecentFilesModel();
                recentFilesModel.attributes = shortcut.attributes;
                recentFilesModel.creationTime = shortcut.creationTime;
                recentFilesModel.isFolder = shortcut.isFolder;
                recentFilesModel.lastAccessTime = shortcut.lastAccessTime;
                recentFilesModel.lastWriteTime = shortcut.lastWriteTime;
                recentFilesModel.name = shortcut.name;
                recentFilesModel.size = shortcut.size;
                recentFilesModel.fullPath = shortcut.path;
                recentFilesModel.path = shortcut.path;
                recentFilesModel.machineName = repository.getSettings().ag_name;

                if (!recentFilesModel.fullPath.endsWith("/"))
                    recentFilesModel.fullPath = recentFilesModel.fullPath + "/";
                recentFilesModel.fileType = shortcut.fileType;
                recentFilesModel.fullPath = recentFilesModel.fullPath + shortcut.name;
                recentFilesModel.user = repository.getSettings().userName;
                ContentDao recentFilesDao = AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getContentDao();
                recentFileModel = recentFilesDao.findByFullPathMachineAndUser(recentFilesModel.fullPath, repository.getSettings().ag_name, repository.getSettings().userName);
                if (recentFileModel == null) {
                    AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getRecentFilesDao().insertModel(recentFilesModel);
                    return recentFilesModel;
                }
            }
            // An entry for this file already exists: replace it so it moves to the top
            AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getRecentFilesDao().deleteModel(recentFileModel);
            AppDatabase.getInstance(SingleAudioPlayerActivity.this).database.getRecentFilesDao().insertModel(recentFilesModel);
            // Null here means an existing row was replaced, not that saving failed.
            return null;
        }

        @Override
        protected void onPostExecute(RecentFilesModel recentFilesModel) {
            // The result is not used after the save.
            super.onPostExecute(recentFilesModel);

        }
    }
}
