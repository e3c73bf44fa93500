/*
 * Runs audio playback as a foreground service with a custom notification, driving one ExoPlayer
 * instance over the shared playlist in DownloadFlags.playlist. A track is started by
 * onStartCommand or by a local control broadcast, and both routes end in startPlayback.
 * startPlayback rebuilds the player, tags the media source with its URI and then polls every
 * second to broadcast progress and refresh the notification. Player callbacks and controls move
 * between tracks by turning the current source tag back into a playlist index with indexOfUrl, so
 * handlers that read that tag expect startPlayback to have run first. Stopping cancels polling and
 * the notification, and destroying the service clears the shared playlist.
 */
package org.elvinex.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.idrive.elvinex.R;

import app.state.DownloadFlags;
import app.background.NotificationCoverTarget;
import app.util.HelperClass;

import java.util.List;

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.models.Content;
import org.elvinex.receivers.PlayerNotificationClick;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import es.dmoral.toasty.Toasty;

import static android.widget.Toast.LENGTH_SHORT;

/**
 * Serves as both the ExoPlayer event listener and the audio focus listener, so every callback runs
 * against the same fields that startPlayback rebuilds for each track.
 */
public class MusicPlayerService extends Service implements Player.EventListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Set only in onPlayerStateChanged: true once the player is ready with playWhenReady, false
     * when playWhenReady drops. It is read when the play/pause PendingIntent is built, so the
     * notification button carries the state from the last rebinding.
     */
    private boolean isPlaying=false;
    private SimpleExoPlayer player;
    /**
     * Last position in milliseconds recorded by the progress loop; the isResume control seeks back
     * to it after preparing the source again.
     */
    private long playbackPosition;

    // Player
    private MediaSource mediaSource;
    private TrackSelector trackSelector;
    private ExoTrackSelection.Factory trackSelectionFactory;
    private DefaultRenderersFactory renderersFactory;
    private LoadControl loadControl;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    /**
     * Static meter shared by all instances of the service; createDataSourceFactory hands it out
     * only when asked to measure bandwidth, and both call sites here pass false.
     */
    private static final DefaultBandwidthMeter sharedBandwidthMeter = new DefaultBandwidthMeter();

    // Notification
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Collapsed notification layout. Every play/pause, spinner and title change is written into
     * these views, and it shows only after updateNotification rebuilds and reposts the
     * notification.
     */
    public RemoteViews notificationViews;

    /**
     * Extra names for the player controls sent on "com.idrive.zipdrivemusicPlayer" under
     * KEY_ACTION.
     */
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PREV = "ACTION_PREV";
    public static final String ACTION_REPEAT_ONE = "ACTION_REPEAT_ONE";
    public static final String ACTION_REPEAT_ALL = "ACTION_REPEAT_ALL";
    /**
     * Binding returns this binder, which declares no methods of its own.
     */
    private final IBinder binder = new PlayerBinder();
    /**
     * Created anew in each startPlayback. cancelProgressUpdates removes the pending runnable from
     * the current handler only, so the handler and runnable are replaced together.
     */
    private Handler handler;
    private Runnable progressRunnable;

    /**
     * Rebuilds the player from scratch for url and starts it, as long as the shared playlist is
     * not empty; with an empty playlist it stops the service instead. The URL is matched back to a
     * playlist entry to fill in the notification title and cover and to announce the new track,
     * then a repeating one-second task takes over progress reporting. playNext, playPrev and
     * playRandom rely on the old player and progress task being torn down here.
     */
    public void startPlayback(String url) {
        // Spaces become %20 so Uri.parse gets a usable URL; indexOfUrl turns %20 back into spaces
        // on both sides, so "a b.mp3" and "a%20b.mp3" still resolve to the same entry.
        url= url.replaceAll(" ","%20");
        if (getPlaylist().size() > 0) {
            // Tears down the previous player and progress loop before building a new one;
            // otherwise the old task would keep polling and the old player would keep playing.
            releasePlayer();
            cancelProgressUpdates();
            Context context = getApplicationContext();
            renderersFactory = new DefaultRenderersFactory(context);
            bandwidthMeter = new DefaultBandwidthMeter();
            trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            loadControl = new DefaultLoadControl();
            player =new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

            // register this service as the player's event listener
            player.addListener(this);
            // Chunk and progressive data are loaded through this factory; DASH and SmoothStreaming
            // manifests use createDataSourceFactory instead.
            dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), "ExoplayerDemo", null);
            // Must come after dataSourceFactory is set, because createDownloadMediaSource reads
            // that field. An unsupported content type throws here, after the new player already
            // exists.
            mediaSource= createDownloadMediaSource(Uri.parse(url));
            // When url matches no entry, indexOfUrl returns the last index, so the check below
            // passes whenever the playlist is non-empty.
            int index=indexOfUrl(url);
            if (getPlaylist().size()>index){
                Content currentPlaylist=getPlaylist().get(index);
                // setPlayWhenReady(true) makes playback begin as soon as the player reaches the
                // ready state.
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);

                notificationViews.setTextViewText(R.id.notificationSongName, currentPlaylist.name);
                RequestOptions options = new RequestOptions()
                        .override(300, 300) // Set desired width and height
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.dummy_thumbnail);

                // The cover loads asynchronously at 300x300 into NotificationCoverTarget, with
                // placeholder and error drawables; the title is already set before the cover
                // arrives.
                String thumburl=HelperClass.getThumbnailUrl(this,currentPlaylist.path,currentPlaylist.name, "");
                // Load the thumbnail as a bitmap into a custom target
                Glide.with(this)
                        .asBitmap()
                        .load(thumburl)
                        .apply(options).into(new NotificationCoverTarget(this,thumburl));

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_SPEECH).setAllowedCapturePolicy(1)
                        .build();
                // Passing true lets ExoPlayer request and react to audio focus for this player
                // itself.
                player.setAudioAttributes(audioAttributes, true);
                // Tells the screen a new track started, passing the matching playlist entry under
                // key_data.
                Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
                intent.putExtra("ACTION_PLAY_NEW", true);
                intent.putExtra("key_data",currentPlaylist);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                handler = new Handler();
                // Each second this records the position and sends two broadcasts. The first tells
                // change_path_event_filetype listeners the playing tag; the second gives the
                // screen the position, duration, playing and buffering flags. It then redraws the
                // notification. It reposts itself only at the end of the try block, so any
                // exception ends the loop, because the catch does not reschedule.
                progressRunnable =() -> {
                    try {
                        if (player != null) {
                            playbackPosition = player.getCurrentPosition();
                            Log.d(TAG, "resumeCallback: progress is " + playbackPosition);

                            // Without a source or tag the broadcasts are skipped, but the
                            // notification is still refreshed.
                            if (mediaSource!=null && mediaSource.getTag() != null) {
                                Intent intent1 = new Intent("change_path_event_filetype");
                                intent1.putExtra("CUR_PLAY_CONTENT", mediaSource.getTag().toString());
                                intent1.putExtra("isplay", isPlayingNow());
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                                Intent intent2 = new Intent("AudioPlayerActivityupdate_screen_ui");
                                intent2.putExtra("PROGRESS_audio", playbackPosition);
                                intent2.putExtra("DURATION", player.getDuration());
                                intent2.putExtra("isplay", isPlayingNow());
                                intent2.putExtra("IS_BUFFERING", isBuffering());
                                // Resolves the tag again on every tick. A tag missing from the
                                // list maps to the last entry, while an emptied list makes get
                                // throw and ends the loop.
                                intent2.putExtra("key_data", getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
                                LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(intent2);
                                Log.d(TAG, "resumeCallback: send event " + mediaSource.getTag().toString());
                            }


                            updateNotification();
                        }
                        // Continue progress updates
                        handler.postDelayed(progressRunnable, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                // Start the progress update
                handler.postDelayed(progressRunnable, 0);
            }
        } else {
            // Nothing to play from, so stop without the error broadcast.
            stopPlayback(false);
        }
    }


    /**
     * Picks a media source type from the URI's content type and tags the source with the Uri, so
     * later code can recover the URL with getTag().toString(). extension is null, so the type
     * always comes from uri itself: a path ending in .m3u8 selects HLS, and an .mp3 file falls to
     * TYPE_OTHER.
     */
    private  MediaSource createDownloadMediaSource(Uri uri) {

        String extension = null;
        int type = TextUtils.isEmpty(extension) ? Util.inferContentType(uri) : Util.inferContentType("." + extension);
        switch (type) {
            case C.TYPE_DASH: {
                // DASH and SmoothStreaming split loading: chunks go through dataSourceFactory,
                // while the manifest uses a fresh factory built without a bandwidth meter.
                DashMediaSource.Factory factory = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false));
                // tag the source with its uri so the current track can be looked up
                factory.setTag(uri);
                return factory.createMediaSource(MediaItem.fromUri(uri));
            }
            case C.TYPE_SS: {
                SsMediaSource.Factory factory = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false));
                // tag the source with its uri so the current track can be looked up
                factory.setTag(uri);
                return factory.createMediaSource(MediaItem.fromUri(uri));
            }
            case C.TYPE_HLS: {
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                // tag the source with its uri so the current track can be looked up
                factory.setTag(uri);
                return factory.createMediaSource(MediaItem.fromUri(uri));
            }
            // Progressive files use the default extractors, and the loader checks whether to keep
            // loading after every 1048576 bytes, i.e. each 1 MiB.
            case C.TYPE_OTHER:
                // progressive source, tagged with its uri
                return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).setContinueLoadingCheckIntervalBytes(1048576).setTag(uri).createMediaSource(MediaItem.fromUri(uri));
            default:
                // Propagates to the caller: startPlayback does not catch it, while playNext,
                // playPrev and playRandom catch it and stop playback.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Redraws from the player's current state first, then patches the views. These patches
        // become visible only at the next notify, from the progress loop or a later callback.
        updateNotification();
        // Ready with playWhenReady means audible playback, so the spinner gives way to a pause
        // icon. A player still set to play but not ready, such as one buffering, leaves isPlaying
        // unchanged.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            // Media is playing.
            isPlaying=true;
            if (notificationViews != null) {
                notificationViews.setViewVisibility(R.id.progress,View.GONE);
                notificationViews.setViewVisibility(R.id.notificationPlayPause,View.VISIBLE);
                notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_icon_pause);
            }
        } else if (!playWhenReady) {
            // Media is paused.
            isPlaying=false;
        }
        switch (playbackState) {
            // Shows the spinner in place of the button and tells the screen the current entry is
            // loading; if the playlist has been emptied, the service stops instead.
            case Player.STATE_BUFFERING: {
                // Media is buffering
                notificationViews.setViewVisibility(R.id.progress,View.VISIBLE);
                notificationViews.setViewVisibility(R.id.notificationPlayPause,View.GONE);
                if (getPlaylist().size()>0){
                    Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
                    intent.putExtra("ACTION_LOADING", true);
                    intent.putExtra("key_data",getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
                    LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(intent);
                }else {
                    stopPlayback(false);
                }

                break;
            }
            // At the end of a track, repeatEnabled restarts the same source from zero. Otherwise
            // exoRepeatEnabled picks a random entry, and the default advances to the next entry,
            // stopping after the last one.
            case Player.STATE_ENDED: {
                Log.d(TAG, "onPlayerStateChanged: ended");
                if (!AudioPlayerActivity.repeatEnabled){
                    if (AudioPlayerActivity.exoRepeatEnabled){
                        Log.d(TAG, "onPlayerStateChanged: ended play next");
                        playRandom();
                    }else {
                        playNext();
                    }
                }else {
                    seekTo(0);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isIdeally) {
        Player.EventListener.super.onIsPlayingChanged(isIdeally);
    }

    @Override
    public void onRepeatModeChanged(int state) {

    }

    /**
     * Sorts the failure into cases. HTTP 403 stops through stopPlayback(true) and returns early,
     * so the broadcast below is not sent. 404 and other HTTP codes only show a toast. A non-HTTP
     * error with a network connection skips ahead as if the track had ended, and without a
     * connection it sets issuecreated.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        error.printStackTrace();
        Log.d(TAG, "onError: " + error.getMessage());
        boolean issuecreated = false;
        if (error.getCause() != null && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException ht = (HttpDataSource.InvalidResponseCodeException) error.getCause();
            if (ht.responseCode == 403) {
                Log.d(TAG, "onError: token expire");
                stopPlayback(true);
                return;
            } else if (ht.responseCode == 404) {
                Toasty.error(MusicPlayerService.this, "File not found on disk.", LENGTH_SHORT).show();
            } else {
                Toasty.error(MusicPlayerService.this, "Error: while playing the music...", LENGTH_SHORT).show();
            }
        } else {
            if (HelperClass.isNetworkAvailable(MusicPlayerService.this)) {
                Log.d(TAG, "onPlayerError: " + error.getMessage());
                Toasty.error(MusicPlayerService.this, "Error: while playing the music...", LENGTH_SHORT).show();
                if (!AudioPlayerActivity.repeatEnabled){
                    if (AudioPlayerActivity.exoRepeatEnabled){
                        Log.d(TAG, "onPlayerStateChanged: ended play next");
                        playRandom();
                    }else {
                        playNext();
                    }
                }

            }else {
                Toasty.error(MusicPlayerService.this, getString(R.string.no_internet), LENGTH_SHORT).show();
                issuecreated = true;
            }
        }

        // is_resume is true only in the no-network case. After a skip has already started a new
        // track, key_data names that new entry, since mediaSource was replaced.
        Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
        intent.putExtra("ACTION_ERROR", true);
        intent.putExtra("is_resume", issuecreated);
        intent.putExtra("key_data",getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
        LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(intent);

    }


    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(
            Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int repeatMode) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(repeatMode);
    }


    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Builds a factory for local and HTTP URIs. With useBandwidthMeter false, both layers get a
     * null meter, and the HTTP layer sends a user agent built from this context and
     * "ExoPlayerDemo".
     */
    protected DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? sharedBandwidthMeter : null;
        return new DefaultDataSourceFactory(this,
                bandwidthMeter,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "ExoPlayerDemo"),
                        bandwidthMeter));
    }

    /**
     * Registers the control receiver first, creates a low-importance, silent notification channel
     * on Android 8 and later, builds the custom-view notification and moves the service to the
     * foreground. The channel id is the app name plus "audio" and must match the builder's id
     * below, or the notification is not shown on those versions.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPrefs = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Controls arrive on this local action only from senders in the same process, and
        // LocalBroadcastManager delivers them on the main thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(controlReceiver, new IntentFilter("com.idrive.zipdrivemusicPlayer"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String ch = getString(R.string.app_name) + " Music";
            NotificationChannel mChannelPlay = new NotificationChannel(getString(R.string.app_name)+"audio", "Music", NotificationManager.IMPORTANCE_LOW);
            mChannelPlay.setDescription(ch);
            mChannelPlay.setShowBadge(false);
            mChannelPlay.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannelPlay);
        }
        notificationViews = new RemoteViews(getPackageName(), R.layout.custom_normal);
        new RemoteViews(getPackageName(), R.layout.custom_expanded);
        Intent notificationIntent = new Intent();
        notificationIntent.putExtra("key_url", "http://bbcwssc.ic.llnwd.net/stream/bbcwssc_mp1_ws" + "-einws");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(this,getString(R.string.app_name)+"audio");
        // small icon
        notificationBuilder.setSmallIcon(R.drawable.ic_doc_audio_am);
        // priority
        notificationBuilder.setPriority(2);
        // auto-cancel flag
        notificationBuilder.setAutoCancel(true);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // custom content view
        notificationBuilder.setCustomContentView(notificationViews);
        // Binds the button PendingIntents onto the builder's content view, which is the
        // notificationViews instance set just above.
        setNotificationListeners(notificationBuilder.getContentView());
        notificationManager = NotificationManagerCompat.from(this);
        // notify, startForeground, updateNotification and both cancel calls all use id 321, so
        // they all address this one notification.
        notificationManager.notify(321, notificationBuilder.build());
        startForeground(321, notificationBuilder.build());

    }

    /**
     * Points each notification button at PlayerNotificationClick with its own request code;
     * PendingIntents whose intents differ only in extras would otherwise match as one and
     * overwrite each other. FLAG_UPDATE_CURRENT replaces the extras on each call, which is how the
     * play/pause intent picks up the latest isPlaying, while the close intent is cancelled and
     * recreated instead.
     */
    private void setNotificationListeners(RemoteViews remoteViews) {
        Log.d(TAG, "setListener: isplaying"+isPlaying);
        Intent play_any = new Intent(this, PlayerNotificationClick.class);
        play_any.putExtra("isplay",isPlaying );
        PendingIntent pause = PendingIntent.getBroadcast(this, 25, play_any, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent close_any = new Intent(this, PlayerNotificationClick.class);
        close_any.putExtra("ACTION_CLOSE", true);
        PendingIntent close = PendingIntent.getBroadcast(this, 50, close_any, PendingIntent.FLAG_CANCEL_CURRENT);

        // Repeat carries no extras, so the click receiver gets a bare intent for this button.
        PendingIntent repeat = PendingIntent.getBroadcast(this, 75, new Intent(this, PlayerNotificationClick.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Intent play_next = new Intent(this, PlayerNotificationClick.class);
        play_next.putExtra("ACTION_NEXT", true);
        PendingIntent fwd = PendingIntent.getBroadcast(this, 100, play_next, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent play_prev = new Intent(this, PlayerNotificationClick.class);
        play_prev.putExtra("ACTION_PREV", true);
        PendingIntent rew = PendingIntent.getBroadcast(this, 125, play_prev, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.notificationPlayPause, pause);
        remoteViews.setOnClickPendingIntent(R.id.notificationStop, close);
        remoteViews.setOnClickPendingIntent(R.id.notificationRepeat, repeat);
        remoteViews.setOnClickPendingIntent(R.id.notificationFForward, fwd);
        remoteViews.setOnClickPendingIntent(R.id.notificationFRewind, rew);
    }

    /**
     * Starts playback for the key_url extra only when no player exists yet; while a player is
     * alive, a new URL is ignored and the call just returns START_STICKY. A missing intent or
     * empty URL stops the service and returns START_NOT_STICKY, so the system will not restart it
     * without a new command.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent!=null){
            String url=intent.getStringExtra("key_url");
            if (url!=null && !url.isEmpty()){
                if (player==null){
                    releasePlayer();
                    startPlayback(url);
                    // Seeks right after prepare, so a sender can resume a track at PROGRESS_audio
                    // milliseconds; seekTo does nothing if no player was built.
                    if (intent.hasExtra("PROGRESS_audio")){
                        long progress = intent.getLongExtra("PROGRESS_audio", 0);
                        seekTo(progress);
                    }
                }
            }else {
                Log.d(TAG, "onStartCommand: null url");
                stopPlayback(false);
                return START_NOT_STICKY;
            }
        }else {
            Log.d(TAG, "onStartCommand: null intent");
            stopPlayback(false);
            return START_NOT_STICKY;
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // then arrives with a null intent, which the branch above turns into a stop.
        return START_STICKY;
    }


    private final String TAG="MusicPlayerService";
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlReceiver);
        cancelProgressUpdates();
        releasePlayer();
        notificationManager.cancel(321);
        Intent intent = new Intent("change_path_event_filetype");
        intent.putExtra("ACTION_RESET_INDICATOR", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        DownloadFlags.playlist.clear();
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }


    /**
     * Nulls the field after release, so isPlayingNow, isBuffering and seekTo see no player rather
     * than a released one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
    /**
     * Removes only the runnable currently held; any error is printed rather than thrown.
     */
    private void cancelProgressUpdates() {
        try{
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Advances to the entry after the one whose URL matches the current source tag and does not
     * wrap. With three entries, index 1 plays index 2, while index 2 gives 3, which fails the
     * bound check and stops. An unmatched tag resolves to the last index and so also stops, and
     * any exception, such as a null source, stops playback.
     */
    private void playNext() {
        // Released before the next URL is resolved, so a failure below leaves nothing playing.
        releasePlayer();

        try {
            if (getPlaylist().size()>0){
                String tag = mediaSource.getTag().toString();
                Log.d(TAG, "playNext: tag is " + tag);
                List<Content> playlist = getPlaylist();
                int index = indexOfUrl(tag);
                index = index + 1;
                if ((getPlaylist().size() - 1) >= index) {
                    Content newContent = getPlaylist().get(index);
                    String selectedPath = HelperClass.getEncodedStreamingUrl(newContent, MusicPlayerService.this);
                    Log.d(TAG, "playNext: new url is " + selectedPath);
                    Log.d(TAG, "playNext: index is " + index);
                    startPlayback(selectedPath);
                } else {
                    stopPlayback(false);
                }
            }else {
                Log.d(TAG, "playNext:list size is zero");
                stopPlayback(false);
            }

        } catch (Exception ex) {
            stopPlayback(false);
            ex.printStackTrace();
        }
    }
    /**
     * Draws an index through HelperClass.randomInt with the last index and 0 as arguments. An
     * index below the last index is played directly, while the last index or anything past it
     * plays the first entry instead. The current tag is only logged.
     */
    private void playRandom() {
        releasePlayer();

        try {
            if (getPlaylist().size() > 0) {
                String tag = mediaSource.getTag().toString();
                Log.d(TAG, "playRandom: tag is " + tag);
                int index = HelperClass.randomInt((getPlaylist().size() - 1), 0);
                if ((getPlaylist().size() - 1) > index) {
                    Content newContent = getPlaylist().get(index);
                    String selectedPath = HelperClass.getEncodedStreamingUrl(newContent, MusicPlayerService.this);
                    Log.d(TAG, "playRandom: new url is " + selectedPath);
                    Log.d(TAG, "playRandom: index is " + index);
                    startPlayback(selectedPath);
                } else {
                    Content newContent = getPlaylist().get(0);
                    String selectedPath = HelperClass.getEncodedStreamingUrl(newContent, MusicPlayerService.this);
                    Log.d(TAG, "playRandom: new url is " + selectedPath);
                    Log.d(TAG, "playRandom: index is 0");
                    startPlayback(selectedPath);
                }
            }else {
                Log.d(TAG, "playRandom:list size is zero");
                stopPlayback(false);
            }
        } catch (Exception ex) {
            stopPlayback(false);
            ex.printStackTrace();
        }
    }

    /**
     * Steps back one entry and wraps: with three entries, index 0 goes to index 2, and index 2
     * goes to index 1.
     */
    private void playPrev() {
        releasePlayer();

        try {
            if (getPlaylist().size()>0){
                String tag = mediaSource.getTag().toString();
                Log.d(TAG, "playPrev: tag is " + tag);
                int index = indexOfUrl(tag);
                index = index - 1;
                if (index >= 0) {
                    Content newContent = getPlaylist().get(index);
                    String selectedPath =HelperClass.getEncodedStreamingUrl(newContent,MusicPlayerService.this);
                    Log.d(TAG, "playPrev: new url is "+selectedPath);
                    startPlayback(selectedPath);
                } else {
                    index=getPlaylist().size()-1;
                    Content newContent = getPlaylist().get(index);
                    String selectedPath =HelperClass.getEncodedStreamingUrl(newContent,MusicPlayerService.this);
                    Log.d(TAG, "playPrev: new url is "+selectedPath);
                    startPlayback(selectedPath);
                }
            }else {
                Log.d(TAG, "playPrev:list size is zero");
                stopPlayback(false);
            }

        } catch (Exception ex) {
            stopPlayback(false);
            ex.printStackTrace();
        }
    }

    /**
     * Linear search comparing each entry's encoded streaming URL with url, turning %20 back into
     * spaces on both sides. With no match it returns the last index: with three entries the loop
     * leaves index at 3, which is clamped to 2. A null or empty playlist gives 0, so a caller's
     * get(index) on an empty list still throws.
     */
    public int indexOfUrl(String url) {
        int index = 0;
        if(getPlaylist()!=null && getPlaylist().size()>0){
            for (Content content : getPlaylist()) {
                if (HelperClass.getEncodedStreamingUrl(content,this).replaceAll("%20"," ").equals(url.replaceAll("%20"," "))) {
                    return index;
                }
                index++;
            }
            if (index>=getPlaylist().size()){
                index=getPlaylist().size()-1;
            }
        }
        return index;
    }

    /**
     * Returns the shared list object itself, so clearing it in onDestroy, or changes made
     * elsewhere, are seen by every lookup here.
     */
    public List<Content> getPlaylist() {
        Log.d(TAG, "getPlaylist: size is "+DownloadFlags.playlist.size());
        return DownloadFlags.playlist;
    }

    /**
     * True only when the player is ready and set to play; a player buffering while set to play
     * counts for isBuffering instead, and a paused player counts as neither.
     */
    public boolean isPlayingNow(){
        if (player==null)return false;
        return player.getPlaybackState()==Player.STATE_READY && player.getPlayWhenReady();
    }
    private boolean isBuffering(){
        if (player==null)return false;
        return player.getPlaybackState()==Player.STATE_BUFFERING && player.getPlayWhenReady();
    }
    public class PlayerBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    /**
     * Seeks within the current window, in milliseconds; does nothing without a player.
     */
    private void seekTo(long progress) {
        if (player!=null){
            player.seekTo(player.getCurrentWindowIndex(), progress);
        }

    }
    /**
     * Checks the extras in a fixed order and acts only on the first known one found, so an intent
     * with several extras triggers one action. isplay carries the sender's view of the current
     * state: true pauses, and false resumes.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                Log.d(TAG, "onReceive: ");
                if(intent.hasExtra("isplay")){
                    boolean isPlaying = intent.getBooleanExtra("isplay", false);
                    Log.d(TAG, "onReceive: isplay "+isPlaying);
                    if (isPlaying)pausePlayback();
                    else {
                        notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_icon_pause);
                        if (player !=null){
                            player.setPlayWhenReady(true);
                            player.getPlaybackState();
                        }
                    }
                }else if(intent.hasExtra("isResume")){
                    notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_icon_pause);
                    if (player !=null){
                        player.stop(false);
                        player.prepare(mediaSource);
                        player.setPlayWhenReady(true);
                        player.seekTo(playbackPosition);
                    }
                }else  if(intent.hasExtra("ACTION_CLOSE")){
                    Log.d(TAG, "onReceive: stop player");
                    stopPlayback(false);
                }else if(intent.hasExtra("ACTION_NEXT")){
                    Log.d(TAG, "onReceive: action next");
                    // With exoRepeatEnabled, the next control also picks a random entry, the same
                    // choice made when a track ends.
                    if (AudioPlayerActivity.exoRepeatEnabled){
                        Log.d(TAG, "onPlayerStateChanged: ended play next");
                        playRandom();
                    }else {
                        playNext();
                    }
                }else  if(intent.hasExtra("ACTION_PREV")){
                    Log.d(TAG, "onReceive: action prev");
                    playPrev();
                }else if(intent.hasExtra("PROGRESS_audio")){
                    Log.d(TAG, "onReceive: action PROGRESS");
                    long progress = intent.getLongExtra("PROGRESS_audio", 0);
                    if (player!=null){
                        player.seekTo(player.getCurrentWindowIndex(), progress);
                    }
                }else if(intent.hasExtra("ACTION_PLAY_NEW")) {
                    Log.d(TAG, "onReceive: ACTION_PLAY_NEW");
                    // Only a non-empty URL different from the current source tag starts a track.
                    // The index lookup and get only check that an entry exists, since the URL
                    // itself is what gets played, and a failure there is caught and printed.
                    String newUrl = intent.getStringExtra("ACTION_PLAY_NEW");
                    if (newUrl!=null && !newUrl.isEmpty()){
                        if (!mediaSource.getTag().toString().equals(newUrl)){
                            int index= indexOfUrl(newUrl);
                            try {
                                Content newContent = getPlaylist().get(index);
                                String selectedPath = newUrl;
                                startPlayback(selectedPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else Log.d(TAG, "onReceive: already playing");
                    }
                }
            }
        }
    };
    /**
     * Shuts the service down: stops polling and removes the notification, then either pauses
     * normally or, when error is true, tells the screen to show an error toast for the current
     * entry. stopSelf leads to onDestroy once no client is bound, which releases the player and
     * clears the playlist.
     */
    public void stopPlayback(boolean error) {

        cancelProgressUpdates();
        notificationManager.cancel(321);
        if (!error)pausePlayback();
        else {
            Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
            intent.putExtra("ACTION_ERROR_TOAST", true);
            intent.putExtra("key_data", getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        stopForeground(false);
        stopSelf();
    }
    /**
     * Pauses without releasing, so the isplay control can resume from the same position; with an
     * empty playlist it does nothing.
     */
    private void pausePlayback() {
        if (getPlaylist().size()>0){
            Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
            intent.putExtra("ACTION_PAUSE", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            notificationViews.setViewVisibility(R.id.progress,View.GONE);
            notificationViews.setViewVisibility(R.id.notificationPlayPause,View.VISIBLE);
            notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_controls_play);

            if (player !=null){
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        }
    }
    /**
     * While buffering, the button and spinner are left as the buffering callback set them.
     * Otherwise it shows play when paused or idle and pause when playing. Rebinding the buttons
     * and reposting here is what makes earlier edits to the views visible.
     */
    private void updateNotification() {

        if (!isBuffering()){
            if (!isPlayingNow()){
                notificationViews.setViewVisibility(R.id.progress,View.GONE);
                notificationViews.setViewVisibility(R.id.notificationPlayPause,View.VISIBLE);
                notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_controls_play);
            }else{
                notificationViews.setViewVisibility(R.id.progress,View.GONE);
                notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_icon_pause);
                notificationViews.setViewVisibility(R.id.notificationPlayPause,View.VISIBLE);
            }
        }

        setNotificationListeners(notificationViews);
        notificationManager.notify(321,notificationBuilder.build());
    }

    /**
     * Every focus change, including regaining focus, pauses playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        Log.d(TAG, "onAudioFocusChange: "+focusChange);
        pausePlayback();
    }





}
