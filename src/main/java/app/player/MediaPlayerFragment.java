/*
 * Plays a remote media URL with ExoPlayer inside a fragment and keeps favorite and recent-file
 * records for the item being played. onActivityCreated reads views from rootView (set in
 * onViewCreated) and the fragment arguments, then builds the player, picks a media source from the
 * URI's inferred type, and starts a once-per-second loop that copies the playback position onto a
 * circular seek bar. Player callbacks show or hide the spinner and controls, and handle HTTP
 * failures according to their status code. Favorite state lives in the local database and is
 * changed by AsyncTasks. FavoriteStatusTask sets the first icon, and AddFavoriteTask and
 * RemoveFavoriteTask each start the other when they find the record in the opposite state, so one
 * tap toggles it. A bottom sheet shows file properties and offers delete, download and favorite
 * actions through the static showProperties and deleteContent helpers.
 */
package app.player;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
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

import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;
import app.recentfiles.dao.AppDatabase;
import app.util.HelperClass;
import app.util.ImageLoader;
import app.auth.ReauthDialog;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;

import java.util.HashMap;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.Shortcuts;

import app.upload.UploadConstants;
import lib.toast.helper.ToastHelper;
import app.reporting.UploadUtils;

/**
 * The fragment registers itself as its own player's event listener. This happens only when a media
 * URL is present, so without one none of the player callbacks below run.
 */
public class MediaPlayerFragment extends ContentActionsFragment implements Player.EventListener {
    /**
     * One meter shared by every instance. buildDataSourceFactory passes it on only when called
     * with true, and the media-source code in onActivityCreated calls it with false.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Created by deleteContent and stored on the fragment rather than in a local, so it stays
     * reachable through the fragment handed to AudioDeleteCallback after the request is sent.
     */
    public ProgressDialog progressDialog;
    /**
     * Read from the key_data argument, while shortcut comes from KEY_SHORTCUT. When both are
     * present, the title shows the shortcut's name, but the favorite and recent-file tasks started
     * in onActivityCreated use content.
     */
    public Content content;
    public Shortcuts shortcut;
    public View propertiesSheet;
    public BottomSheetBehavior sheetBehavior;
    public ImageView sheetFavIcon, favoriteButton;

    /**
     * Taken from key_url with every space replaced by %20. When it is null, no media source is
     * built and the player is never prepared.
     */
    public String mediaUrl;

    public CircleSeekBar progressSeekBar;
    public PlayerView playerView;
    public ProgressBar loadingSpinner;
    public ImageView thumbnail;
    public SimpleExoPlayer player;
    public View rootView;
    public Handler progressHandler;
    /**
     * Set by FavoriteStatusTask once its database lookup finishes. showProperties reads it to
     * choose the sheet icon, so opening the sheet before the task ends leaves the icon as the
     * layout draws it.
     */
    public boolean isFavorite = false;
    public boolean isReady = false;
    /**
     * Appended to the preview URL so the cover image is requested at 600 by 600.
     */
    public String thumbnailQuery = "?width=600&height=600";
    public Bundle arguments = null;
    /**
     * Holds the STOP_AUTO_PLAY argument, or false when it is absent. When true, onActivityCreated
     * pauses the player right after preparing it and onResume leaves it paused. When false,
     * onResume sets play-when-ready again.
     */
    public boolean autoPlay = true;
    /**
     * A runnable that posts itself again each second; it is created together with the player and
     * removed in onDestroy.
     */
    public Runnable progressUpdater;
    public MediaSource mediaSource;
    /**
     * Last position in milliseconds, written by progressUpdater. The playback preparer seeks back
     * to it after preparing the source again.
     */
    public long playbackPosition;

    public MediaPlayerFragment() {
    }


    /**
     * Built in onActivityCreated with a user agent made from the app name. Every media-source
     * branch reads its data through it.
     */
    public DataSource.Factory dataSourceFactory;

    /**
     * Static helper that fills the properties bottom sheet for the given item. It hides the
     * sheet's favorite icon and wires delete, download and favorite clicks to the fragment's
     * methods. It shows the loader and hides the detail container, then subscribes to the
     * properties request and hands the response to VideoPropertiesCallback along with the views it
     * may fill.
     */
    public static void showProperties(MediaPlayerFragment fragment, Content content) {
        LottieAnimationView loader = fragment.propertiesSheet.findViewById(R.id.loader);
        TextView nameView = fragment.propertiesSheet.findViewById(R.id.name);
        TextView typeSizeView = fragment.propertiesSheet.findViewById(R.id.type_size);
        TextView kindView = fragment.propertiesSheet.findViewById(R.id.kind);
        TextView sizeView = fragment.propertiesSheet.findViewById(R.id.Size);
        TextView takenOnView = fragment.propertiesSheet.findViewById(R.id.taken_on);
        TextView fileInfoView = fragment.propertiesSheet.findViewById(R.id.f_info);
        TextView locationView = fragment.propertiesSheet.findViewById(R.id.l_path);
        ImageView downloadButton = fragment.propertiesSheet.findViewById(R.id.download);
        fragment.sheetFavIcon = fragment.propertiesSheet.findViewById(R.id.addFav);
        fragment.sheetFavIcon.setVisibility(View.GONE);
        ImageView deleteButton = fragment.propertiesSheet.findViewById(R.id.delete);
        View container = fragment.propertiesSheet.findViewById(R.id.container);
        nameView.setText(content.name);
        fileInfoView.setText(content.name);
        // The request names the file by its joined path. For example, path "/Music" and name
        // "a.mp3" give "/Music/a.mp3".
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("Path", content.path + "/" + content.name);
        deleteButton.setOnClickListener(v -> fragment.confirmDelete(content, v));
        downloadButton.setOnClickListener(v -> fragment.downloadContent(content, v));
        fragment.sheetFavIcon.setOnClickListener(v -> fragment.addToFavorites(content, v));
        // The loader stays visible and the container hidden until the callback receives the
        // response.
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        // Only a known favorite changes the icon; otherwise the drawable from the layout stays.
        if (fragment.isFavorite) {
            fragment.sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
        parameters.put("trans_id", AppInfo.getTransId(fragment.getContext()));
        // The auth token and trans_id both come from AppInfo for the current context. The call is
        // routed through the inherited subscribe, which pairs it with the callback.
        fragment.subscribe(fragment.getApiService().getProperties(AppInfo.getAuthToken(fragment.getContext()), parameters),
                new VideoPropertiesCallback(fragment, loader, container, content, kindView, nameView, locationView,
                        sizeView, takenOnView, typeSizeView));
    }

    /**
     * Shows a blocking progress dialog, then sends a delete request for the joined path together
     * with the trans_id. AudioDeleteCallback receives the fragment and the item, so it can reach
     * the dialog through the fragment's field.
     */
    public static void deleteContent(MediaPlayerFragment fragment, Content content) {
        fragment.progressDialog = new ProgressDialog(fragment.getContext());
        fragment.progressDialog.setTitle("Please wait...");
        fragment.progressDialog.setMessage("Deleting....");
        fragment.progressDialog.show();

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("path", content.path + "/" + content.name);
        parameters.put("trans_id", AppInfo.getTransId(fragment.getContext()));
        fragment.subscribe(fragment.getApiService().delete(AppInfo.getAuthToken(fragment.getContext()), parameters),
                new AudioDeleteCallback(fragment, content)
        );
    }

    /**
     * Passing true wires in the shared static meter; passing false builds factories with no
     * bandwidth meter.
     */
    public final DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * The HTTP factory is wrapped in a DefaultDataSourceFactory, so non-HTTP URIs such as file or
     * content URIs can also be read through it.
     */
    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Uses a fixed "ExoPlayerDemo" user-agent label, unlike the app-name agent used for
     * dataSourceFactory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), "ExoPlayerDemo"),
                bandwidthMeter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing frees the player's codecs and network resources. Setting the field to null
        // makes the null checks in later callbacks skip the dead player.
        if (player != null) {
            player.release();
            player = null;
        }

        // progressHandler is created only in onActivityCreated's player branch, so it can be null
        // here. The try turns that case into a logged stack trace instead of a crash.
        try {
            progressHandler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback always pauses when the fragment leaves the foreground, whatever autoPlay holds.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback restarts on resume only when STOP_AUTO_PLAY was false or absent.
        if (!autoPlay) {
            if (player != null) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets vector drawables referenced from resources inflate through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // rootView is set in onViewCreated, which runs before this method, so these lookups depend
        // on that order.
        propertiesSheet = rootView.findViewById(R.id.bottom_sheet_properties);
        sheetBehavior = BottomSheetBehavior.from(propertiesSheet);
        // With fit-to-contents off, the half-expanded state is used, and the ratio of 0.6 makes it
        // cover 60 percent of the parent's height. The sheet starts hidden and is opened from the
        // info view.
        sheetBehavior.setFitToContents(false);
        sheetBehavior.setHalfExpandedRatio(0.6f);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.addBottomSheetCallback(new AudioSheetStateListener(this));

        playerView = rootView.findViewById(R.id.videoFullScreenPlayer);
        loadingSpinner = rootView.findViewById(R.id.spinnerVideoDetails);
        ImageView mBack = rootView.findViewById(R.id.imageViewExit);
        View property = rootView.findViewById(R.id.info);
        View view = rootView.findViewById(R.id.view);
        thumbnail = rootView.findViewById(R.id.img);
        progressSeekBar = rootView.findViewById(R.id.circular_progress);


        // The seek bar's values are milliseconds: its maximum is set to the duration in
        // onPlayerStateChanged, and its value is the current position in progressUpdater. So the
        // value passed here goes straight to seekTo.
        progressSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar circleSeekBar, int i) {
                if (player != null) {
                    player.seekTo(i);
                }
            }
        });


        arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as false, so autoPlay stays false unless the caller asks to stop
            // auto-play.
            autoPlay = arguments.getBoolean("STOP_AUTO_PLAY", false);
            mediaUrl = arguments.getString("key_url");
            if (mediaUrl != null) {
                // Only spaces are escaped. For example, "/My Music/a b.mp3" becomes
                // "/My%20Music/a%20b.mp3", and other reserved characters are left as they are.
                mediaUrl = mediaUrl.replaceAll(" ", "%20");
            }
            content = arguments.getParcelable("key_data");
            shortcut = arguments.getParcelable("KEY_SHORTCUT");
        }

        rootView.findViewById(R.id.back_arrow).setVisibility(View.INVISIBLE);
        if (content != null) {
            ((TextView) rootView.findViewById(R.id.title)).setText(content.name);
            // The cover is loaded from the preview URL built from the item's path, its name and
            // thumbnailQuery.
            ImageLoader.displayMusicCover(thumbnail, HelperClass.getPreviewUrl(getContext(), content.path,
                    content.name, thumbnailQuery));
        }

        if (shortcut != null) {
            ((TextView) rootView.findViewById(R.id.title)).setText(shortcut.name);
        }

        favoriteButton = rootView.findViewById(R.id.addFav);

        //HIDE ADDFAVORITEBUTTON CONDITIONALLY
        if ((getContext() instanceof DashboardActivity && ((DashboardActivity) getContext()).hideFavorite)) {
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
        }
        // For a content item, one task reads whether it is already a favorite and another records
        // it as recently opened. Both run off the main thread and touch views only in
        // onPostExecute.
        if (content != null) {

            FavoriteStatusTask favoriteStatusTask = new FavoriteStatusTask();
            favoriteStatusTask.content = content;
            favoriteStatusTask.execute();
            RecentFileTask fileTask = new RecentFileTask();
            fileTask.content = content;
            fileTask.execute();

        } else {
            // Without content, the filled favorite icon is shown directly without a database
            // lookup. Only a shortcut item gets a recent-file entry.
            favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
            if (shortcut != null) {
                RecentFileTask fileTask = new RecentFileTask();
                fileTask.shortcut = shortcut;
                fileTask.execute();
            }
        }
        favoriteButton.setOnClickListener(this::onFavoriteClick);


        // The player is created only once per fragment instance. The progress loop is started in
        // this same branch, so it never runs without a player.
        if (player == null) {
            // 1. Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

// 2. Create the player
            player = new SimpleExoPlayer.Builder(getContext(),
                    new DefaultRenderersFactory(getContext())).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            playerView.setPlayer(player);
            progressHandler = new Handler();
            // Each run copies the current position onto the seek bar and into playbackPosition,
            // then posts itself again after 1000 ms. If any step throws, the stack trace is
            // printed and nothing is reposted, so the updates stop.
            progressUpdater = () -> {
                try {
                    long progress = (player.getCurrentPosition() * 100) / player.getDuration();
                    progressSeekBar.setCurProcess((int) player.getCurrentPosition());
                    playbackPosition = player.getCurrentPosition();
                    progressHandler.postDelayed(progressUpdater, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            // A delay of 0 runs the first update on the next main-loop pass.
            progressHandler.postDelayed(progressUpdater, 0);
        }

        // With no URL, the player exists but is never prepared and this fragment is never added as
        // its listener.
        if (mediaUrl != null) {
            Uri uri = Uri.parse(mediaUrl);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                    Util.getUserAgent(getContext(), getString(R.string.app_name)), bandwidthMeter);
            String extension = null;

            // extension is always null here, so the type is inferred from the URI itself.
            // ExoPlayer maps .mpd to DASH, .m3u8 to HLS, .ism to Smooth Streaming, and anything
            // else to TYPE_OTHER.
            @C.ContentType int type = TextUtils.isEmpty(extension) ? Util.inferContentType(uri) : Util
                    .inferContentType("." + extension);
            switch (type) {
                case C.TYPE_DASH:
                    // Chunks are read through dataSourceFactory, while the manifest is read
                    // through a separate factory built without a bandwidth meter.
                    mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                            buildDataSourceFactory(false))
                            .createMediaSource(uri);
                    break;
                case C.TYPE_SS:
                    mediaSource = new SsMediaSource.Factory(
                            new DefaultSsChunkSource.Factory(dataSourceFactory),
                            buildDataSourceFactory(false))
                            .createMediaSource(uri);
                    break;
                case C.TYPE_HLS:
                    // HLS reads both playlists and segments through dataSourceFactory.
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(uri);
                    break;
                case C.TYPE_OTHER:
                    // Plain files such as MP3 or MP4 go through the default extractors, which
                    // detect the container from the data.
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                            .createMediaSource(uri);
                    break;
                // inferContentType returns only the four handled constants, so this branch is not
                // reached for URIs parsed above.
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }

            // The source is prepared before the listener is added, and the state changes from
            // preparing arrive on the main thread after this method returns, so the listener still
            // receives them.
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            player.addListener(this);
        }


        // Jumps 15,000 ms back from the current position. For example, a position of 40,000 ms
        // seeks to 25,000 ms.
        rootView.findViewById(R.id.prev).setOnClickListener((view12) -> {
            if (player != null) {
                player.seekTo(player.getCurrentPosition() - 15000);
            }
        });


        // The info button opens the properties sheet to its 60 percent half-expanded height. It
        // does not call showProperties, so the sheet's contents are filled elsewhere.
        property.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });
        // Tapping this view closes the sheet whenever it is showing in any state.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });


        // PlayerView calls this when the user presses play while the player is idle, for example
        // after an error. It stops without resetting, prepares the same source again, and seeks to
        // the last position the updater recorded.
        playerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                Log.d("ExoPlayerActivity", "preparePlayback: ");
                player.stop(false);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                player.seekTo(playbackPosition);
            }
        });

        // Passing true to setAudioAttributes lets the player manage audio focus, so it requests
        // focus and pauses or ducks when another app takes it.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_SPEECH)
                .build();
        // This line runs outside the player-creation branch and relies on player having been
        // created above in the same call.
        player.setAudioAttributes(audioAttributes, true);
        rootView.findViewById(R.id.optionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options button only calls the inherited cancelRequests.
                cancelRequests();
            }
        });
        // When STOP_AUTO_PLAY was true, playback is prepared but left paused. The
        // setPlayWhenReady(true) call above is overridden by this later call.
        if (autoPlay) {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups wait until rootView is set in onViewCreated.
        return inflater.inflate(R.layout.activity_exo_player_as, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Stores the inflated view for onActivityCreated and the player callbacks to look up
        // children.
        rootView = view;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException paramExoPlaybackException) {
        // The spinner is hidden first, so it never keeps spinning after an error, whichever branch
        // follows.
        loadingSpinner.setVisibility(View.GONE);
        if (paramExoPlaybackException.getCause() != null && paramExoPlaybackException.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            // HTTP failures are split by status code. 404 shows a not-found toast, 403 is handled
            // as an expired token through ReauthDialog, 420 opens the trust-device dialog, and any
            // other code shows a generic playback toast.
            if (((HttpDataSource.InvalidResponseCodeException) paramExoPlaybackException.getCause()).responseCode == 404) {
                ToastHelper.makeText(getContext(), "File not found on disk.", Toast.LENGTH_SHORT).show();
            } else if (((HttpDataSource.InvalidResponseCodeException) paramExoPlaybackException.getCause()).responseCode == 403) {
                Log.d("ExoPlayerActivity", "onError: token expire");
                // getContext must be a BaseActivity here or the cast throws. In the callback,
                // signing out or declining to stay signed in reports the error under "audio-" plus
                // the item name and opens ComputerListActivity. Otherwise a retry-later toast is
                // shown.
                ReauthDialog reauthDialog = new ReauthDialog((BaseActivity) getContext(), false, (keepSignedIn, signOut, rsInfo) -> {
                    if (signOut || !keepSignedIn) {
                        UploadUtils.reportError("audio-" + (content != null ? content.name : (shortcut != null ? shortcut.name : null)), paramExoPlaybackException, signOut);
                        BaseActivity.launch(getContext(), ComputerListActivity.class);
                    } else {
                        ToastHelper.makeText(getContext(), "Error: Try again later", Toast.LENGTH_SHORT).show();

                    }
                });
            } else if (((HttpDataSource.InvalidResponseCodeException) paramExoPlaybackException.getCause()).responseCode == 420) {
                //show session validity alert dialog
                AppInfo.showTrustDeviceDialog(getContext());
            } else {
                ToastHelper.makeText(getContext(), "Error: while playing the music...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Errors that are not HTTP status failures are split by connectivity. With a network,
            // a generic toast is shown; without one, an alert shows the no_internet string.
            boolean isNetworkAvailable = HelperClass.isNetworkAvailable(getContext());
            if (isNetworkAvailable) {
                Log.d("ExoPlayerActivity", "onPlayerError: " + paramExoPlaybackException.getMessage());
                ToastHelper.makeText(getContext(), "Error: while playing the music...", Toast.LENGTH_SHORT).show();
            } else {

                String message = getString(R.string.no_internet);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
                builder.setTitle("Alert!").setMessage(message)
                        .setIcon(R.drawable.ic_warning_24dp);

                // The Ok button does nothing beyond dismissing the dialog.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                    }
                };


                builder.setPositiveButton("Ok", onClickListener);
                builder.show();
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready are handled; idle and ended leave the spinner and controls as
        // they were.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                loadingSpinner.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                // The duration in milliseconds becomes the seek bar's maximum, matching the
                // millisecond values progressUpdater writes. The cast to int limits this to about
                // 24.8 days of media.
                progressSeekBar.setMaxProcess((int) player.getDuration());
                loadingSpinner.setVisibility(View.GONE);
                // The controls are revealed only on the first ready state and are never hidden
                // again here.
                rootView.findViewById(R.id.controls).setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    public final void requestDownload(Content content) {
        boolean isPermissionGranted = false;
        // From API 23, both storage permissions must be granted at runtime before downloading.
        // Below that they are granted at install, so the download proceeds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isPermissionGranted = requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        } else {
            isPermissionGranted = true;
        }
        if (!isPermissionGranted) {
            // When either permission is missing, it is requested through UploadConstants and no
            // download starts; the user has to trigger the download again.
            UploadConstants.requestPermissions(getContext());
        } else {
            downloadFile(content);
        }
    }

    public void confirmDelete(Content content, View v) {
        // The dialog and its callback use the value returned by HelperClass.copyContent instead of
        // the caller's object.
        final Content copyContent = HelperClass.copyContent(content);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(requireContext());
        actionSheetDialog.addItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
        actionSheetDialog.setTitle("Are you sure you want to delete " + copyContent.name,
                Color.parseColor("#8F8F8F"), 13, false);
        // Any item in the sheet triggers the delete, since the sheet holds a single Delete entry.
        actionSheetDialog.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                deleteContent(MediaPlayerFragment.this, copyContent);
            }
        };
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18, false);

        // Tablet styling is applied before show so the dialog first appears styled.
        AppInfo.applyTabletDialogStyle(getContext(), actionSheetDialog);
        actionSheetDialog.show();
    }

    public void addToFavorites(Content content, View v) {
        // Unlike onFavoriteClick, this passes the copied item. The task may end up removing the
        // favorite if the item is already stored, so a tap on the sheet icon toggles.
        AddFavoriteTask favoriteTask = new AddFavoriteTask();
        favoriteTask.content = HelperClass.copyContent(content);
        favoriteTask.execute();
    }

    public void onFavoriteClick(View v) {
        // Both branches toggle. AddFavoriteTask removes an item it finds already stored, and
        // RemoveFavoriteTask adds back a shortcut it does not find.
        if (content != null) {
            AddFavoriteTask addFavoriteTask = new AddFavoriteTask();
            addFavoriteTask.content = content;
            addFavoriteTask.execute();
        } else {
            RemoveFavoriteTask removeFavoriteTask = new RemoveFavoriteTask();
            removeFavoriteTask.execute(shortcut);
        }
    }

    /**
     * The download itself uses copyContent through requestDownload, after
     * HelperClass.getDownloadUrl is called with a second copy.
     */
    public void downloadContent(Content content, View v) {
        Content copyContent = HelperClass.copyContent(content);
        HelperClass.getDownloadUrl(HelperClass.copyContent(content), getContext());
        requestDownload(copyContent);
    }

    /**
     * Builds a favorite record and inserts it when no stored record matches its full path, machine
     * and user. When one matches, it returns null and onPostExecute starts RemoveFavoriteTask.
     * Either content or shortcut must be set before execute, and content takes priority.
     */
    public class AddFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            RsInfoRepository rsInfoRepository = new RsInfoRepository(getContext());
            Shortcuts shortcuts = null;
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
                shortcuts.path = content.path;
                // fullPath joins path and name with exactly one slash. For example, "/Music" with
                // "a.mp3" and "/Music/" with "a.mp3" both give "/Music/a.mp3".
                shortcuts.fullPath = shortcuts.path;
                shortcuts.machineName = rsInfoRepository.getSettings().ag_name;
                if (!shortcuts.fullPath.endsWith("/")) {
                    shortcuts.fullPath = shortcuts.fullPath + "/";
                }
                shortcuts.fullPath += content.name;
                shortcuts.user = rsInfoRepository.getSettings().userName;
                shortcuts.fileType = content.fileType;
                // The existence check uses getFileItemDao keyed on full path, machine name and
                // user, while the insert below goes through getFavoritesDao.
                Shortcuts existingShortcuts = AppDatabase.getInstance(getContext()).database.getFileItemDao().findByFullPathMachineUser(shortcuts.fullPath,
                        rsInfoRepository.getSettings().ag_name,
                        rsInfoRepository.getSettings().userName);
                // Remembered so that the removal task can use it when the item is already a favorite
                shortcut = shortcuts;

                if (existingShortcuts != null) {
                    shortcuts = null;
                }
            } else {
                // In this branch the caller-provided shortcut is inserted as it is, so its
                // fullPath must already be set.
                shortcuts = shortcut;
                Shortcuts existingShortcuts = AppDatabase.getInstance(getContext()).database.getFileItemDao().findByFullPathMachineUser(shortcuts.fullPath,
                        rsInfoRepository.getSettings().ag_name,
                        rsInfoRepository.getSettings().userName);
                if (existingShortcuts != null) {
                    shortcuts = null;
                }

            }
            // Nothing is written when a matching record already exists; the result null tells
            // onPostExecute to remove it instead.
            if (shortcuts != null) {
                AppDatabase.getInstance(getContext()).database.getFavoritesDao().insertFavorite(shortcuts);
            }
            return shortcuts;
        }

        @Override
        public void onPostExecute(Shortcuts aLong) {
            super.onPostExecute(aLong);
            if (aLong != null) {
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (sheetFavIcon != null) {
                    sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            } else {
                RemoveFavoriteTask removeFavoriteTask = new RemoveFavoriteTask();
                removeFavoriteTask.execute(shortcut);
            }
        }
    }

    /**
     * Deletes the stored record whose full path matches the given shortcut. When none exists,
     * onPostExecute starts AddFavoriteTask with the same shortcut, so calling it on an item that
     * is not a favorite adds it. It expects exactly one non-null argument.
     */
    public class RemoveFavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
         */
        public boolean wasFavorite = false;

        @Override
        public Shortcuts doInBackground(Shortcuts... shortcuts) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Machine name and user come from the CONFIG_MODEL JSON in the "my_app" preferences
            // rather than from RsInfoRepository. When parsing yields null, a default
            // ConfigSettings is used.
            ConfigSettings settings = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (settings == null) {
                settings = new ConfigSettings();
            }
            Shortcuts existingShortcuts = AppDatabase.getInstance(getContext()).database.getFileItemDao().findByFullPathMachineUser(shortcuts[0].fullPath,
                    settings.ag_name,
                    settings.userName);
            // The deletion matches on full path alone, although the lookup above also matched
            // machine and user.
            if (existingShortcuts != null) {
                AppDatabase.getInstance(getContext()).database.getFileItemDao().deleteByFullPath(shortcuts[0].fullPath);
                wasFavorite = true;
            } else {
                wasFavorite = false;
            }
            return shortcuts[0];
        }


        @Override
        public void onPostExecute(Shortcuts aLong) {
            super.onPostExecute(aLong);
            if (wasFavorite) {
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (sheetFavIcon != null) {
                    sheetFavIcon.setImageResource(R.drawable.ic_fav_blue);
                }
            } else {
                AddFavoriteTask addFavoriteTask = new AddFavoriteTask();
                addFavoriteTask.shortcut = aLong;
                addFavoriteTask.execute();

            }
        }
    }

    /**
     * Reads only whether the content item is already a favorite and updates the icons; it never
     * writes to the database. It returns null for a stored favorite and the built record
     * otherwise.
     */
    public class FavoriteStatusTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Shortcuts shortcuts = new Shortcuts();
            shortcuts.attributes = content.attributes;
            shortcuts.creationTime = content.creationTime;
            shortcuts.isFolder = content.isFolder;
            shortcuts.lastAccessTime = content.lastAccessTime;
            shortcuts.lastWriteTime = content.lastWriteTime;
            shortcuts.name = content.name;
            shortcuts.size = content.size;
            shortcuts.path = content.path;
            // Settings are parsed from the same preference JSON as RemoveFavoriteTask, with a
            // default object when parsing yields null. The same JSON is parsed a second time below
            // for the user name.
            ConfigSettings settings = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (settings == null) {
                settings = new ConfigSettings();
            }
            shortcuts.machineName = settings.ag_name;
            shortcuts.fullPath = shortcuts.path;
            if (!shortcuts.fullPath.endsWith("/")) {
                shortcuts.fullPath = shortcuts.fullPath + "/";
            }
            shortcuts.fullPath += content.name;
            settings = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (settings == null) {
                settings = new ConfigSettings();
            }
            shortcuts.user = settings.userName;
            // The match uses the same full path, machine and user key that AddFavoriteTask uses,
            // so both agree on what counts as a favorite.
            Shortcuts existingShortcuts = AppDatabase.getInstance(getContext()).database.getFileItemDao().findByFullPathMachineUser(shortcuts.fullPath, settings.ag_name, settings.userName);
            if (existingShortcuts != null) {
                shortcuts = null;
            }
            return shortcuts;
        }

        @Override
        public void onPostExecute(Shortcuts aLong) {
            super.onPostExecute(aLong);
            if (aLong != null) {
                isFavorite = false;
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (sheetFavIcon == null) {
                    return;
                }
                sheetFavIcon.setImageResource(R.drawable.ic_fav_blue);
            } else {
                isFavorite = true;
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (sheetFavIcon == null) {
                    return;
                }
                sheetFavIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }
    }

    /**
     * Records the opened item in the recent-files table. An existing entry with the same full
     * path, machine and user is deleted and inserted again, so the item gets a fresh row with the
     * new data. Either content or shortcut must be set, and content takes priority.
     */
    public class RecentFileTask extends AsyncTask<Void, Void, RecentFilesModel> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        public RecentFilesModel doInBackground(Void... voids) {
            RsInfoRepository rsInfoRepository = new RsInfoRepository(getContext());
            RecentFilesModel shortcuts = null;
            if (content != null) {
                shortcuts = new RecentFilesModel();
                shortcuts.attributes = content.attributes;
                shortcuts.creationTime = content.creationTime;
                shortcuts.isFolder = content.isFolder;
                // For a content item, the access time is set to now. The shortcut branch below
                // copies the shortcut's stored access time instead.
                shortcuts.lastAccessTime = DateFormatter.now();
                shortcuts.lastWriteTime = content.lastWriteTime;
                shortcuts.name = content.name;
                shortcuts.size = content.size;
                shortcuts.path = content.path;
                shortcuts.path = content.path;
                shortcuts.fullPath = shortcuts.path;
                shortcuts.machineName = rsInfoRepository.getSettings().ag_name;
                if (!shortcuts.fullPath.endsWith("/")) {
                    shortcuts.fullPath = shortcuts.fullPath + "/";
                }
                shortcuts.fileType = this.content.fileType;
                shortcuts.fullPath += content.name;
                shortcuts.user = rsInfoRepository.getSettings().userName;
                RecentFilesModel existingShortcuts = AppDatabase.getInstance(getContext()).database.getRecentDao().findByFullPathMachineAndUser(shortcuts.fullPath,
                        rsInfoRepository.getSettings().ag_name,
                        rsInfoRepository.getSettings().userName);

                // A new entry returns the inserted model, while a replaced one returns null.
                // onPostExecute ignores the result either way.
                if (existingShortcuts == null) {
                    AppDatabase.getInstance(getContext()).database.getRecentDao().insertModel(shortcuts);
                } else {
                    //update the item
                    AppDatabase.getInstance(getContext()).database.getRecentDao().deleteModel(existingShortcuts);
                    AppDatabase.getInstance(getContext()).database.getRecentDao().insertModel(shortcuts);
                    return null;
                }
            } else {
                // Mirrors the content branch field by field, taking every value from the shortcut,
                // including its access time.
                shortcuts = new RecentFilesModel();
                shortcuts.attributes = shortcut.attributes;
                shortcuts.creationTime = shortcut.creationTime;
                shortcuts.isFolder = shortcut.isFolder;
                shortcuts.lastAccessTime = shortcut.lastAccessTime;
                shortcuts.lastWriteTime = shortcut.lastWriteTime;
                shortcuts.name = shortcut.name;
                shortcuts.size = shortcut.size;
                shortcuts.path = shortcut.path;
                shortcuts.path = shortcut.path;
                shortcuts.fullPath = shortcuts.path;
                shortcuts.machineName = rsInfoRepository.getSettings().ag_name;
                if (!shortcuts.fullPath.endsWith("/")) {
                    shortcuts.fullPath = shortcuts.fullPath + "/";
                }
                shortcuts.fileType = shortcut.fileType;
                shortcuts.fullPath += shortcut.name;
                shortcuts.user = rsInfoRepository.getSettings().userName;

                RecentFilesModel existingShortcuts = AppDatabase.getInstance(getContext()).database.getRecentDao().findByFullPathMachineAndUser(shortcuts.fullPath,
                        rsInfoRepository.getSettings().ag_name,
                        rsInfoRepository.getSettings().userName);
                if (existingShortcuts == null) {
                    AppDatabase.getInstance(getContext()).database.getRecentDao().insertModel(shortcuts);
                } else {
                    //update the item
                    AppDatabase.getInstance(getContext()).database.getRecentDao().deleteModel(existingShortcuts);
                    AppDatabase.getInstance(getContext()).database.getRecentDao().insertModel(shortcuts);
                    return null;
                }
            }
            return shortcuts;
        }

        @Override
        public void onPostExecute(RecentFilesModel aLong) {
            super.onPostExecute(aLong);

        }
    }
}
