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

import app.base.data.DownloadFlags;
import app.base.target.DownloadTarget;
import app.util.HelperClass;

import java.util.List;

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.models.Content;
import org.elvinex.receivers.PlayerNotificationClick;

import r.c0.t_2;
import r.h.j.h;
import r.h.j.m_2;

import s.i.a.b.a0_2;
import s.i.a.b.h0;
import s.i.a.b.h1.g0_2;
import s.i.a.b.h1.w_2;
import s.i.a.b.j1.a;
import s.i.a.b.j1.g;
import s.i.a.b.j1.j;
import s.i.a.b.l1.f;
import s.i.a.b.l1.k;
import s.i.a.b.l1.p;
import s.i.a.b.l1.r_2;
import s.i.a.b.l1.u_2;
import s.i.a.b.l1.y_2;
import s.i.a.b.m1.b0_2;
import s.i.a.b.n0;
import s.i.a.b.p0;
import s.i.a.b.q0;
import s.i.a.b.s_2;
import s.i.a.b.w0;
import s.i.a.b.x0;
import s.i.a.b.x_2;
import s.i.a.b.z_2;

import static android.widget.Toast.LENGTH_SHORT;

public class MusicPlayerService extends Service implements q0.a, AudioManager.OnAudioFocusChangeListener {

    private boolean isPlaying=false;
    private w0 player;
    private long playbackPosition;

    // Player
    private w_2 mediaSource;
    private j trackSelector;
    private g.b trackSelectionFactory;
    private z_2 renderersFactory;
    private h0 loadControl;
    private f bandwidthMeter;
    private k.a dataSourceFactory;
    private static final p sharedBandwidthMeter = new p();

    // Notification
    private m_2 notificationManager;
    private h notificationBuilder;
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
    private final IBinder binder = new PlayerBinder();
    private Handler handler;
    private Runnable progressRunnable;

    public void startPlayback(String url) {
        // Spaces are percent-encoded before parsing, and indexOfUrl turns "%20" back into spaces
        // on both sides, so an encoded and an unencoded form of the same url still match one
        // playlist entry.
        url= url.replaceAll(" ","%20");
        // An empty shared playlist never builds a player; the service stops itself instead,
        // because later lookups index into the playlist.
        if (getPlaylist().size() > 0) {
            // The old player and its progress loop are torn down first so two players never play
            // at once and the old runnable never polls a released player.
            releasePlayer();
            cancelProgressUpdates();
            Context context = getApplicationContext();
            renderersFactory = new z_2(context);
            bandwidthMeter = new p();
            trackSelectionFactory = new a.d(bandwidthMeter);
            trackSelector = new s.i.a.b.j1.c(trackSelectionFactory);
            loadControl = new x_2();
            player =t_2.O0(this,  renderersFactory, trackSelector, loadControl);
            player.X();

            // register this service as the player's event listener
            player.c.h.addIfAbsent(new s_2.a(this));
            dataSourceFactory = new r_2(getApplicationContext(), "ExoplayerDemo", null);
            // The source is tagged with the url as encoded here, and that tag is how every later
            // step finds the current playlist entry.
            mediaSource= createDownloadMediaSource(Uri.parse(url));
            // indexOfUrl falls back to the last entry when nothing matches, so an unknown url
            // still resolves to a playlist item rather than failing.
            int index=indexOfUrl(url);
            // indexOfUrl returns at most size - 1 for a non-empty list, so this check holds
            // whenever the list was non-empty above.
            if (getPlaylist().size()>index){
                Content currentPlaylist=getPlaylist().get(index);
                player.M(mediaSource);
                player.b(true);

                notificationViews.setTextViewText(R.id.notificationSongName, currentPlaylist.name);
                RequestOptions options = new RequestOptions()
                        .override(300, 300) // Set desired width and height
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.dummy_thumbnail);

                // Thumbnail loading is handed to DownloadTarget asynchronously; playback does not
                // wait for it.
                String thumburl=HelperClass.getThumbnailUrl(this,currentPlaylist.path,currentPlaylist.name, "");
                // Load the thumbnail as a bitmap into a custom target
                Glide.with(this)
                        .asBitmap()
                        .load(thumburl)
                        .apply(options).into(new DownloadTarget(this,thumburl));

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_SPEECH).setAllowedCapturePolicy(1)
                        .build();
                // The true flag lets the player manage audio focus itself with these attributes.
                player.P(audioAttributes, true);
                Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
                intent.putExtra("ACTION_PLAY_NEW", true);
                intent.putExtra("key_data",currentPlaylist);
                r.t.a.a.a(this).c(intent);
                // A fresh Handler and runnable are made on every start; cancelProgressUpdates
                // above only removes the previous runnable, which is why it must run before these
                // fields are replaced.
                handler = new Handler();
                // Runs once a second while this player exists: it broadcasts the current tag,
                // position, duration and playing or buffering state to the UI, then refreshes the
                // notification.
                progressRunnable =() -> {
                    try {
                        if (player != null) {
                            playbackPosition = player.G();
                            Log.d(TAG, "resumeCallback: progress is " + playbackPosition);

                            if (mediaSource!=null && mediaSource.getTag() != null) {
                                Intent intent1 = new Intent("change_path_event_filetype");
                                intent1.putExtra("CUR_PLAY_CONTENT", mediaSource.getTag().toString());
                                intent1.putExtra("isplay", isPlayingNow());
                                r.t.a.a.a(this).c(intent1);
                                Intent intent2 = new Intent("AudioPlayerActivityupdate_screen_ui");
                                intent2.putExtra("PROGRESS_audio", playbackPosition);
                                intent2.putExtra("DURATION", player.x());
                                intent2.putExtra("isplay", isPlayingNow());
                                intent2.putExtra("IS_BUFFERING", isBuffering());
                                // The playlist entry is looked up again from the source tag on
                                // each tick, so the UI follows whichever entry the current source
                                // belongs to.
                                intent2.putExtra("key_data", getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
                                r.t.a.a.a(MusicPlayerService.this).c(intent2);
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
            stopPlayback(false);
        }
    }


    private  w_2 createDownloadMediaSource(Uri uri) {

        String extension = null;
        // extension is always null here, so the type is always inferred from the uri itself.
        int type = TextUtils.isEmpty(extension) ? b0_2.P(uri) : b0_2.Q("." + extension);
        switch (type) {
            case C.TYPE_DASH: {
                DashMediaSource.Factory factory = new DashMediaSource.Factory(
                        new s.i.a.b.h1.k0.h.a(dataSourceFactory),
                        createDataSourceFactory(false));
                // tag the source with its uri so the current track can be looked up
                factory.i = uri;
                return factory.a(uri);
            }
            case C.TYPE_SS: {
                SsMediaSource.Factory factory = new SsMediaSource.Factory(
                        new s.i.a.b.h1.m0.b.a(dataSourceFactory),
                        createDataSourceFactory(false));
                // tag the source with its uri so the current track can be looked up
                factory.i = uri;
                return factory.a(uri);
            }
            case C.TYPE_HLS: {
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                // tag the source with its uri so the current track can be looked up
                factory.j_2 = uri;
                return factory.a(uri);
            }
            // Progressive sources get the uri as their tag through the constructor, matching the
            // tag set on the factories above.
            case C.TYPE_OTHER:
                // progressive source, tagged with its uri
                return new s.i.a.b.h1.t_2(uri, dataSourceFactory, new s.i.a.b.e1.f(), new u_2(), null, 1048576, uri, null);
            default:
                // A uri of any other type cannot be played; the exception propagates to the caller
                // of startPlayback.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }


    @Override
    public void F(boolean isLoading) {

    }

    /**
     * Playback state callback: sets isPlaying, swaps the notification between spinner and pause
     * icon, and on track end picks what to play next.
     */
    @Override
    public void g(boolean playWhenReady, int playbackState) {
        updateNotification();
        // Ready is not enough on its own; playWhenReady must also be set for the track to count as
        // playing.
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
            case Player.STATE_BUFFERING: {
                // Media is buffering
                notificationViews.setViewVisibility(R.id.progress,View.VISIBLE);
                notificationViews.setViewVisibility(R.id.notificationPlayPause,View.GONE);
                // If the playlist was emptied while buffering, the service stops rather than look
                // up a missing entry.
                if (getPlaylist().size()>0){
                    Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
                    intent.putExtra("ACTION_LOADING", true);
                    intent.putExtra("key_data",getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
                    r.t.a.a.a(MusicPlayerService.this).c(intent);
                }else {
                    stopPlayback(false);
                }

                break;
            }
            case Player.STATE_ENDED: {
                Log.d(TAG, "onPlayerStateChanged: ended");
                // When Z is set the same track restarts from 0; otherwise Y chooses a random next
                // track over the next one in order.
                if (!AudioPlayerActivity.Z){
                    if (AudioPlayerActivity.Y){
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
    public void Q(boolean isIdeally) {
        p0.a(this, isIdeally);
    }

    @Override
    public void l(int state) {

    }

    /**
     * Player error callback. A 403 from an HTTP data source stops the service with the error flag
     * and returns before the generic error broadcast below.
     */
    @Override
    public void t(a0_2 error) {
        error.printStackTrace();
        Log.d(TAG, "onError: " + error.getMessage());
        boolean issuecreated = false;
        if (error.getCause() != null && error.getCause() instanceof y_2) {
            y_2 ht = (y_2) error.getCause();
            if (ht.e == 403) {
                Log.d(TAG, "onError: token expire");
                stopPlayback(true);
                return;
            } else if (ht.e == 404) {
                v.a.a.e.c(MusicPlayerService.this, "File not found on disk.", LENGTH_SHORT).show();
            } else {
                v.a.a.e.c(MusicPlayerService.this, "Error: while playing the music...", LENGTH_SHORT).show();
            }
        } else {
            if (HelperClass.isNetworkAvailable(MusicPlayerService.this)) {
                Log.d(TAG, "onPlayerError: " + error.getMessage());
                v.a.a.e.c(MusicPlayerService.this, "Error: while playing the music...", LENGTH_SHORT).show();
                if (!AudioPlayerActivity.Z){
                    if (AudioPlayerActivity.Y){
                        Log.d(TAG, "onPlayerStateChanged: ended play next");
                        playRandom();
                    }else {
                        playNext();
                    }
                }

            }else {
                v.a.a.e.c(MusicPlayerService.this, getString(R.string.no_internet), LENGTH_SHORT).show();
                issuecreated = true;
            }
        }

        Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
        intent.putExtra("ACTION_ERROR", true);
        intent.putExtra("is_resume", issuecreated);
        // This lookup needs a non-empty playlist and a tagged source; on an empty playlist it
        // throws.
        intent.putExtra("key_data",getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
        r.t.a.a.a(MusicPlayerService.this).c(intent);

    }


    @Override
    public void c() {

    }

    @Override
    public void q(
            x0 timeline, Object manifest, int reason) {

    }

    @Override
    public void H(n0 playbackParameters) {

    }

    @Override
    public void r(int repeatMode) {

    }

    @Override
    public void f(int repeatMode) {
        p0.d(this, repeatMode);
    }


    @Override
    public void x(x0 timeline, int reason) {
        p0.j(this, timeline, reason);
    }

    @Override
    public void C(g0_2 trackGroups, s.i.a.b.j1.h trackSelections) {

    }

    @Override
    public void i(boolean shuffleModeEnabled) {

    }

    /**
     * Either way the bandwidth meter passed on is the shared static one or none, never a
     * per-player meter.
     */
    protected k.a createDataSourceFactory(boolean useBandwidthMeter) {
        p bandwidthMeter = useBandwidthMeter ? sharedBandwidthMeter : null;
        return new r_2(this,
                bandwidthMeter,
                new s.i.a.b.l1.t_2(b0_2.N(this, "ExoPlayerDemo"),
                        bandwidthMeter));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPrefs = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Commands from the UI and the notification receiver arrive as local broadcasts on this
        // action; the receiver is unregistered in onDestroy.
        r.t.a.a.a(this).b(controlReceiver, new IntentFilter("com.idrive.zipdrivemusicPlayer"));

        // Notification channels exist only from Android O; the channel id built here must match
        // the one passed to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String ch = getString(R.string.app_name) + " Music";
            NotificationChannel mChannelPlay = new NotificationChannel(getString(R.string.app_name)+"audio", "Music", NotificationManager.IMPORTANCE_LOW);
            mChannelPlay.setDescription(ch);
            mChannelPlay.setShowBadge(false);
            // A null sound keeps the playback notification silent.
            mChannelPlay.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannelPlay);
        }
        notificationViews = new RemoteViews(getPackageName(), R.layout.custom_normal);
        // The expanded layout is built and then dropped; only custom_normal is attached to the
        // notification.
        new RemoteViews(getPackageName(), R.layout.custom_expanded);
        Intent notificationIntent = new Intent();
        notificationIntent.putExtra("key_url", "http://bbcwssc.ic.llnwd.net/stream/bbcwssc_mp1_ws" + "-einws");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new h(this,getString(R.string.app_name)+"audio");
        // small icon
        notificationBuilder.C.icon = R.drawable.ic_doc_audio_am;
        // priority
        notificationBuilder.j = 2;
        // auto-cancel flag
        notificationBuilder.g(16, true);

        notificationBuilder.f=pendingIntent;
        notificationBuilder.i(new r.h.j.i());
        // custom content view
        notificationBuilder.x= notificationViews;
        setNotificationListeners(notificationBuilder.x);
        notificationManager = new m_2(this);
        // The same id 321 is used for posting, foreground and cancelling, so all of them act on
        // one notification.
        notificationManager.a(321, notificationBuilder.b());
        // startForeground runs during onCreate, before any playback starts.
        startForeground(321, notificationBuilder.b());

    }

    /**
     * Each button gets its own request code so the system keeps the PendingIntents separate; with
     * one shared code, FLAG_UPDATE_CURRENT would make them share extras.
     */
    private void setNotificationListeners(RemoteViews remoteViews) {
        Log.d(TAG, "setListener: isplaying"+isPlaying);
        Intent play_any = new Intent(this, PlayerNotificationClick.class);
        // The current isPlaying is baked into the intent, which is why these listeners are rebuilt
        // on each notification update.
        play_any.putExtra("isplay",isPlaying );
        PendingIntent pause = PendingIntent.getBroadcast(this, 25, play_any, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent close_any = new Intent(this, PlayerNotificationClick.class);
        close_any.putExtra("ACTION_CLOSE", true);
        // FLAG_CANCEL_CURRENT replaces any earlier close intent instead of updating its extras.
        PendingIntent close = PendingIntent.getBroadcast(this, 50, close_any, PendingIntent.FLAG_CANCEL_CURRENT);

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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent!=null){
            String url=intent.getStringExtra("key_url");
            if (url!=null && !url.isEmpty()){
                // A start command while a player exists is ignored, so the url and seek extras
                // only take effect on the first start.
                if (player==null){
                    releasePlayer();
                    startPlayback(url);
                    if (intent.hasExtra("PROGRESS_audio")){
                        long progress = intent.getLongExtra("PROGRESS_audio", 0);
                        // The seek runs right after startPlayback, so it applies to the newly
                        // created player.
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
        // START_STICKY can redeliver a null intent, and the branch above then stops the service.
        return START_STICKY;
    }


    private final String TAG="MusicPlayerService";
    @Override
    public void onDestroy() {
        // Teardown order: stop incoming commands, then the progress loop, then the player, so
        // nothing touches a released player.
        r.t.a.a.a(this).d(controlReceiver);
        cancelProgressUpdates();
        releasePlayer();
        notificationManager.b.cancel(null,321);
        Intent intent = new Intent("change_path_event_filetype");
        intent.putExtra("ACTION_RESET_INDICATOR", true);
        r.t.a.a.a(this).c(intent);
        // The shared playlist is cleared, so any other screen reading it sees it empty once the
        // service ends.
        DownloadFlags.playlist.clear();
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }


    /**
     * Nulling the field makes isPlayingNow and isBuffering report false and lets the progress loop
     * skip its work.
     */
    private void releasePlayer() {
        if (player != null) {
            player.N();
            player = null;
        }
    }
    private void cancelProgressUpdates() {
        try{
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void playNext() {
        releasePlayer();

        try {
            if (getPlaylist().size()>0){
                // The source tag is read after releasePlayer; the field still holds the old
                // source, since only the player is released.
                String tag = mediaSource.getTag().toString();
                Log.d(TAG, "playNext: tag is " + tag);
                List<Content> playlist = getPlaylist();
                int index = indexOfUrl(tag);
                index = index + 1;
                // After the last entry there is no wrap-around; playback stops.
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
    private void playRandom() {
        releasePlayer();

        try {
            if (getPlaylist().size() > 0) {
                String tag = mediaSource.getTag().toString();
                Log.d(TAG, "playRandom: tag is " + tag);
                // The index is drawn in 0..size-1; if it lands on the last entry the else branch
                // plays entry 0, so the last track is never picked at random.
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

    private void playPrev() {
        releasePlayer();

        try {
            if (getPlaylist().size()>0){
                String tag = mediaSource.getTag().toString();
                Log.d(TAG, "playPrev: tag is " + tag);
                int index = indexOfUrl(tag);
                index = index - 1;
                // Stepping back from the first entry wraps to the last one.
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
     * Compares each entry's encoded streaming url with "%20" turned back into spaces on both
     * sides. With no match it returns size - 1, and it returns 0 on an empty or null list.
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

    public List<Content> getPlaylist() {
        Log.d(TAG, "getPlaylist: size is "+DownloadFlags.playlist.size());
        return DownloadFlags.playlist;
    }

    public boolean isPlayingNow(){
        if (player==null)return false;
        // Counts as playing only when ready and set to play; paused or buffering gives false.
        return player.k()==Player.STATE_READY && player.i();
    }
    private boolean isBuffering(){
        if (player==null)return false;
        return player.k()==Player.STATE_BUFFERING && player.i();
    }
    public class PlayerBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    private void seekTo(long progress) {
        if (player!=null){
            player.g(player.D(), progress);
        }

    }
    /**
     * Each action is handled by the first extra found, in this order, so an intent carrying
     * several of them only triggers the earliest.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                Log.d(TAG, "onReceive: ");
                if(intent.hasExtra("isplay")){
                    boolean isPlaying = intent.getBooleanExtra("isplay", false);
                    Log.d(TAG, "onReceive: isplay "+isPlaying);
                    // The flag holds the state when the intent was built, so true means pause and
                    // false means resume.
                    if (isPlaying)pausePlayback();
                    else {
                        notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_icon_pause);
                        if (player !=null){
                            player.b(true);
                            player.k();
                        }
                    }
                }else if(intent.hasExtra("isResume")){
                    notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_icon_pause);
                    if (player !=null){
                        // Resume rebuilds the player with the same source and then seeks to the
                        // last position saved by the progress loop.
                        player.V(false);
                        player.M(mediaSource);
                        player.b(true);
                        player.I(playbackPosition);
                    }
                }else  if(intent.hasExtra("ACTION_CLOSE")){
                    Log.d(TAG, "onReceive: stop player");
                    stopPlayback(false);
                }else if(intent.hasExtra("ACTION_NEXT")){
                    Log.d(TAG, "onReceive: action next");
                    if (AudioPlayerActivity.Y){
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
                        player.g(player.D(), progress);
                    }
                }else if(intent.hasExtra("ACTION_PLAY_NEW")) {
                    Log.d(TAG, "onReceive: ACTION_PLAY_NEW");
                    String newUrl = intent.getStringExtra("ACTION_PLAY_NEW");
                    if (newUrl!=null && !newUrl.isEmpty()){
                        // mediaSource must already be set here; a url equal to the current tag is
                        // not restarted.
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
     * With error set, the UI gets an error toast instead of a pause. Both paths drop the
     * notification, leave the foreground state and end the service.
     */
    public void stopPlayback(boolean error) {

        cancelProgressUpdates();
        notificationManager.b.cancel(null,321);
        if (!error)pausePlayback();
        else {
            Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
            intent.putExtra("ACTION_ERROR_TOAST", true);
            intent.putExtra("key_data", getPlaylist().get(indexOfUrl(mediaSource.getTag().toString())));
            r.t.a.a.a(this).c(intent);
        }

        stopForeground(false);
        stopSelf();
    }
    private void pausePlayback() {
        // Does nothing on an empty playlist, neither the UI broadcast nor the player pause.
        if (getPlaylist().size()>0){
            Intent intent = new Intent("AudioPlayerActivityupdate_screen_ui");
            intent.putExtra("ACTION_PAUSE", true);
            r.t.a.a.a(this).c(intent);
            notificationViews.setViewVisibility(R.id.progress,View.GONE);
            notificationViews.setViewVisibility(R.id.notificationPlayPause,View.VISIBLE);
            notificationViews.setImageViewResource( R.id.notificationPlayPause, R.drawable.exo_controls_play);

            if (player !=null){
                player.b(false);
                player.k();
            }
        }
    }
    /**
     * While buffering, the icon and spinner are left as set by the state callback; only the
     * listeners and the posted notification are refreshed.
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
        notificationManager.a(321,notificationBuilder.b());
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        Log.d(TAG, "onAudioFocusChange: "+focusChange);
        // Every focus change pauses, including a gain of focus.
        pausePlayback();
    }





}
