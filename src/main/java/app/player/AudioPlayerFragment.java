/*
 * Runs the audio player screen, while playback itself lives in MusicPlayerService. The fragment
 * sends commands (play, pause, next, previous, seek, repeat modes) as local broadcasts on the
 * service's command action. It redraws its controls from the status broadcasts that playerReceiver
 * gets back. onViewCreated stores the inflated view in rootView. onActivityCreated then reads the
 * arguments, starts or re-targets the service, wires every button and launches background tasks
 * that record the item as a recent file and check whether it is a favorite. Favorites are toggled
 * by AddFavoriteTask and ToggleFavoriteTask, which hand the record to each other when the database
 * state is the opposite of what each expects, while a bottom sheet shows file details fetched from
 * the API with delete, download and favorite actions. Every overridden Player.EventListener
 * callback is empty except onPlayerError, which maps HTTP failure codes to messages,
 * reauthentication or session expiry.
 */
package app.player;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.base.BaseActivity;
import app.common.AppInfo;
import app.common.DateFormatter;
import app.constants.UploadConstants;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.myfiles.ContentActionsFragment;
import app.recentfiles.dao.AppDatabase;
import app.repository.RsInfoRepository;
import app.upload.UploadUtils;
import app.util.HelperClass;
import app.util.ImageLoader;

import java.util.HashMap;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;
import org.elvinex.services.MusicPlayerService;

import v.a.a.e;

/**
 * subscribe, getApiService, downloadFile and showShareDialog are called here but declared outside
 * this class.
 */
public class AudioPlayerFragment extends ContentActionsFragment implements Player.EventListener {

    /**
     * Static, so both repeat modes outlive a single fragment instance. onActivityCreated reads
     * them to set the starting alpha of the two repeat buttons (1.0 when on, 0.5 when off), and
     * the click handlers flip them and tell the service.
     */
    public static boolean repeatAllEnabled;
    public static boolean repeatOneEnabled;

    /**
     * Its maximum is reset from the service's reported duration on every progress broadcast. The
     * position the user picks is sent back to the service as a long under PROGRESS_audio.
     */
    public CircleSeekBar progressSeekBar;
    /**
     * Mirror the last playing and buffering state reported by the service; both are written only
     * inside playerReceiver.
     */
    public boolean isPlaying;
    public boolean isBuffering;
    /**
     * Created and shown by deleteFile just before the delete request is sent.
     */
    public android.app.ProgressDialog progressDialog;
    public ProgressBar spinner;
    /**
     * Stream address from the key_url argument with spaces encoded; it is passed to the service
     * when it is started or told to switch tracks.
     */
    public String url;
    public View rootView;
    /**
     * The played item arrives as either a Content (key_data) or a Shortcuts (KEY_SHORTCUT)
     * argument. The favorite and recent-file code checks content first and falls back to shortcut.
     * playerReceiver replaces content when the service reports a new track.
     */
    public Content content;
    public Shortcuts shortcut;
    /**
     * Bound to R.id.title in onActivityCreated only when content or shortcut is present;
     * ACTION_PLAY_NEW rewrites its text.
     */
    public TextView titleView;
    /**
     * Details sheet opened by the info button, closed by a tap on R.id.view, and filled by
     * bindDetails.
     */
    public View bottomSheetView;
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * favoriteButton sits on the main screen. detailsFavoriteButton belongs to the sheet and stays
     * null until bindDetails runs, which is why each favorite task checks it before changing its
     * icon.
     */
    public ImageView thumbnailView, favoriteButton ;
    public ImageView detailsFavoriteButton;
    /**
     * isFavorite is set by CheckFavoriteTask and read by bindDetails to pick the sheet icon.
     * isFavoriteChecked is cleared whenever the service reports a new track.
     */
    public boolean isFavorite = false, isFavoriteChecked = false;

    /**
     * Filled from getArguments at the start of onActivityCreated.
     */
    public Bundle arguments = null;

        /**
         * Registered in onActivityCreated for the AudioPlayerActivityupdate_screen_ui action and
         * removed in onDestroyView. Each intent is handled by the first extra key it carries,
         * tested in this order: PROGRESS_audio, ACTION_ERROR, ACTION_ERROR_TOAST, ACTION_PLAY_NEW,
         * ACTION_LOADING, ACTION_PAUSE. An intent carrying none of them changes nothing.
         */
        public BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handle received data from the service

            if (intent.hasExtra("PROGRESS_audio")) {
                Log.d("AudioPlayerActivity", "onReceive: audioplayer receive event");
                // Both values default to 0 when absent, so a missing duration sets the seek bar
                // range to 0 and shows 0:00 below.
                long progress = intent.getLongExtra("PROGRESS_audio", 0);
                long duration = intent.getLongExtra("DURATION", 0);
                boolean isPlaying = intent.getBooleanExtra("isplay", false);
                // Defaults to true. A progress update that says "not playing" but omits this flag
                // therefore shows the spinner.
                boolean isBuffering = intent.getBooleanExtra("IS_BUFFERING", true);
                Content content = (Content) intent.getParcelableExtra("key_data");

                // The long values are narrowed to int because the seek bar takes ints for both its
                // range and its position.
                progressSeekBar.setMaxProcess((int) duration);
                progressSeekBar.setCurProcess((int) progress);

                // While playing, the spinner is hidden and pause is offered. Otherwise play is
                // offered, and the spinner follows the buffering flag so a stalled stream looks
                // like loading rather than a user pause.
                if (isPlaying) {

                    AudioPlayerFragment.this.isPlaying = true;

                    spinner.setVisibility(View.GONE);
                    rootView.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.exo_play).setVisibility(View.GONE);

                } else {
                    AudioPlayerFragment.this.isPlaying = false;
                    rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
                    rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);

                    if (isBuffering) {

                        AudioPlayerFragment.this.isBuffering = true;
                        spinner.setVisibility(View.VISIBLE);
                    } else {
                        AudioPlayerFragment.this.isBuffering = false;
                        spinner.setVisibility(View.GONE);
                    }
                }

                ((TextView) rootView.findViewById(R.id.exo_position)).setText(HelperClass.formatTime(progress));

                // A duration of 0 or less is shown as the fixed text 0:00 instead of being
                // formatted; for example, a duration of 0 shows 0:00.
                if (duration > 0) {
                    ((TextView) rootView.findViewById(R.id.exo_duration)).setText(HelperClass.formatTime(duration));
                } else {
                    ((TextView) rootView.findViewById(R.id.exo_duration)).setText("0:00");
                }

            } else if (intent.hasExtra("ACTION_ERROR")) {
                // Clears the spinner and keeps is_resume in resumeOnReturn. The no-internet alert
                // appears only when HelperClass finds no network; otherwise the spinner is the
                // only visible change.
                Log.d("AudioPlayerActivity", "onReceive:ACTION_ERROR ");
                spinner.setVisibility(View.GONE);

                resumeOnReturn = intent.getBooleanExtra("is_resume", false);
                if (!HelperClass.isNetworkAvailable(getActivity())){
                    String noInternet = getString(R.string.no_internet);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                    builder.setTitle("Alert!");
                    builder.setIcon(R.drawable.ic_warning_24dp);
                    builder.setMessage(noInternet);
                    builder.setPositiveButton("Ok", (dialog, which) -> {
                        dialog.dismiss();
                    });

                    builder.show();
                }

            } else if (intent.hasExtra("ACTION_ERROR_TOAST")) {
                // The error leads to ComputerListActivity, started with NEW_TASK and CLEAR_TASK so
                // the current task's activities are removed before the message is passed to e.c.
                Log.d("AudioPlayerActivity", "onReceive:ACTION_ERROR_TOAST ");
                spinner.setVisibility(View.GONE);
                Intent piintent = new Intent(getActivity(), ComputerListActivity.class);
                piintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(piintent);
                e.c(getActivity(), "Error while accessing the machine", Toast.LENGTH_SHORT).show();
            } else if (intent.hasExtra("ACTION_PLAY_NEW")) {
                Log.d("AudioPlayerActivity", "onReceive: ACTION_PLAY_NEW");

                // Adopts the new track's Content, marks its favorite state as unchecked, and
                // redraws the title and the artwork. The artwork is fetched with imageQuery
                // appended to the preview URL. A null payload leaves the screen unchanged.
                Content data = intent.getParcelableExtra("key_data");

                if (data != null) {
                    content = data;
                    isFavoriteChecked = false;

                    titleView.setText(content.name);
                    ImageLoader.load(thumbnailView,HelperClass.getPreviewUrl(getActivity(),content.path,content.name,imageQuery));
                }

            } else if(intent.hasExtra("ACTION_LOADING")){
                // The service is loading a stream: show the spinner and reset the duration label
                // until the first progress broadcast arrives.
                isBuffering = true;
                Log.d("AudioPlayerActivity", "onReceive: ACTION_LOADING");
                spinner.setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.exo_duration)).setText("0:00");
            } else if(intent.hasExtra("ACTION_PAUSE")){
                // Switches the buttons to play without touching the spinner.
                Log.d("AudioPlayerActivity", "onReceive: ACTION_PAUSE");
                rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
                rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                isPlaying = false;

            }
        }
    };
    /**
     * Size query passed with the preview URL whenever artwork is loaded for a new track.
     */
    public String imageQuery = "?width=600&height=600";


    /**
     * Set only from the is_resume extra of an ACTION_ERROR broadcast.
     */
    public boolean resumeOnReturn = false;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onActivityCreated, so a receiver exists
        // only while rootView and spinner, which its handlers touch, belong to a live view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playerReceiver);
        try {
            // always throws a NullPointerException, which is logged below
            throw null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Depends on onViewCreated having stored rootView, since every view lookup here goes through
     * it. The receiver is registered before startMusicService, so broadcasts the service sends
     * once it starts can reach this screen. url must be read before that call because the service
     * intent carries it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        arguments = getArguments();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((playerReceiver),
                new IntentFilter("AudioPlayerActivityupdate_screen_ui"));

        // Lets vector drawables be loaded from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet_properties);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.K(false);
        bottomSheetBehavior.L(0.6f);
        bottomSheetBehavior.O(BottomSheetBehavior.STATE_HIDDEN);
        // The callback class has empty bodies, so sheet state changes trigger nothing here.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehaviorCallback());
        spinner = rootView.findViewById(R.id.spinnerVideoDetails);

        ImageView imageViewExit = rootView.findViewById(R.id.imageViewExit);
        thumbnailView = rootView.findViewById(R.id.img);
        progressSeekBar = rootView.findViewById(R.id.circular_progress);

        // The handler updates the position label at once and shows the spinner until the next
        // progress broadcast. It then sends the chosen value as a long under PROGRESS_audio to the
        // service's command action, the same key the service uses when it reports progress.
        progressSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.a() {
            @Override
            public void a(CircleSeekBar circleSeekBar, int curValue) {
                ((TextView) rootView.findViewById(R.id.exo_position)).setText(HelperClass.formatTime(curValue));
                spinner.setVisibility(View.VISIBLE);

                // ask the service to seek to the chosen position
                Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                intent.putExtra("PROGRESS_audio",(long) curValue);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });


        // Only spaces are encoded; other characters pass unchanged. For example, "/Music/My
        // Song.mp3" becomes "/Music/My%20Song.mp3".
        if (arguments != null) {
            url = arguments.getString("key_url");
            url = url.replaceAll(" ", "%20");
        }

        // Either starts the service with url or, if it is already running, tells it to switch to
        // url.
        startMusicService();
        content = arguments.getParcelable("key_data");
        shortcut = arguments.getParcelable("KEY_SHORTCUT");

        View backArrow = rootView.findViewById(R.id.back_arrow);
        backArrow.setVisibility(View.INVISIBLE);
        if (content != null) {
            titleView = rootView.findViewById(R.id.title);
            titleView.setText(content.name);
        }
        // When both arguments are present the shortcut's name wins, because it is applied last and
        // titleView ends up on the same view.
        if (shortcut != null) {
            TextView title = rootView.findViewById(R.id.title);
            title.setText(shortcut.name);
            titleView = title;
        }
        favoriteButton = (rootView.findViewById(R.id.addFav));
        // hideFavorites is consulted only when the host is a DashboardActivity; under any other
        // host the button is always shown.
        if ((getActivity() instanceof DashboardActivity) ?
                ((DashboardActivity) getActivity()).hideFavorites : false) {
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
        }
        // With a Content, the favorite state is looked up and a recent-file entry is recorded,
        // both on background tasks. Without one, the button shows the filled icon without any
        // lookup, and a recent-file entry is recorded only if a shortcut exists.
        if (content != null) {
            CheckFavoriteTask checkFavoriteTask = new CheckFavoriteTask();
            checkFavoriteTask.content = content;

            checkFavoriteTask.execute();
            AddRecentFileTask addRecentFileTask = new AddRecentFileTask();
            addRecentFileTask.content = content;
            addRecentFileTask.execute();
        } else {
            favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
            if (shortcut != null) {
                AddRecentFileTask addRecentFileTask = new AddRecentFileTask();
                addRecentFileTask.shortcut = shortcut;
                addRecentFileTask.execute();
            }
        }



        // onFavoriteClick picks the task by whether content or shortcut is set.
        favoriteButton.setOnClickListener(this::onFavoriteClick);
        ImageView repeatButton = rootView.findViewById(R.id.repeat);

        rootView.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.O(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });
        rootView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.x != BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.O(BottomSheetBehavior.STATE_HIDDEN);
                }


            }
        });


        // Play shows the spinner, which stays until a progress broadcast reports playing or not
        // buffering. Pause hides it right away. Both send their command under
        // MusicPlayerService.KEY_ACTION.
        rootView.findViewById(R.id.exo_play).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        spinner.setVisibility(View.VISIBLE);

                                                                        Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                                                                        intent.putExtra(MusicPlayerService.KEY_ACTION, MusicPlayerService.ACTION_PLAY);
                                                                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                                                    }
                                                                }
        );

        rootView.findViewById(R.id.exo_pause).setOnClickListener(new View.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View view) {
                                                                         spinner.setVisibility(View.GONE);

                                                                         Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                                                                         intent.putExtra(MusicPlayerService.KEY_ACTION, MusicPlayerService.ACTION_PAUSE);
                                                                         LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                                                     }
                                                                 }
        );


        // Next and previous change nothing on screen directly; any update arrives back through
        // playerReceiver.
        rootView.findViewById(R.id.exo_ffwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                intent.putExtra(MusicPlayerService.KEY_ACTION, MusicPlayerService.ACTION_NEXT);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
        rootView.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                intent.putExtra(MusicPlayerService.KEY_ACTION, MusicPlayerService.ACTION_PREV);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
        // Flips the static flag and sends ACTION_REPEAT_ONE under a key that names the new state:
        // ACTION_REPEAT_off when turning it off, ACTION_REPEAT_on when turning it on. The icon
        // alpha follows, 1.0 for on and 0.5 for off.
        rootView.findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repeatOneEnabled) {
                    repeatOneEnabled = false;

                    Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                    intent.putExtra("ACTION_REPEAT_off", MusicPlayerService.ACTION_REPEAT_ONE);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    ((ImageView) rootView.findViewById(R.id.repeat)).setAlpha(0.5f);

                } else {
                    repeatOneEnabled = true;
                    Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                    intent.putExtra("ACTION_REPEAT_on", MusicPlayerService.ACTION_REPEAT_ONE);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    ((ImageView) rootView.findViewById(R.id.repeat)).setAlpha(1.0f);
                }
            }
        });

        // Same pattern for repeat-all: the key is ACTION_REPEAT_ALL_OFF or ACTION_REPEAT_ALL_ON
        // and the value ACTION_REPEAT_ALL.
        rootView.findViewById(R.id.exo_repeat_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repeatAllEnabled) {
                    repeatAllEnabled = false;

                    Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                    intent.putExtra("ACTION_REPEAT_ALL_OFF", MusicPlayerService.ACTION_REPEAT_ALL);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    ((ImageView) rootView.findViewById(R.id.exo_repeat_toggle)).setAlpha(0.5f);

                } else {
                    repeatAllEnabled = true;
                    Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
                    intent.putExtra("ACTION_REPEAT_ALL_ON", MusicPlayerService.ACTION_REPEAT_ALL);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    ((ImageView) rootView.findViewById(R.id.exo_repeat_toggle)).setAlpha(1.0f);
                }
            }
        });

        // Starting alphas come from the static flags, so a re-created fragment shows repeat modes
        // that were set earlier in the process.
        if (repeatAllEnabled) {
            ((ImageView) rootView.findViewById(R.id.exo_repeat_toggle)).setAlpha(1.0f);
        } else {
            ((ImageView) rootView.findViewById(R.id.exo_repeat_toggle)).setAlpha(0.5f);
        }

        if (repeatOneEnabled) {
            ((ImageView) rootView.findViewById(R.id.repeat)).setAlpha(1.0f);
        } else {
            ((ImageView) rootView.findViewById(R.id.repeat)).setAlpha(0.5f);
        }
        rootView.findViewById(R.id.optionMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });


    }

    /**
     * On API 23 and above, both write and read external storage must be granted. If either is
     * missing, a permission request is made and nothing is downloaded on that call. Below API 23,
     * downloadFile runs directly.
     */
    public final void downloadContent(Content content) {
        boolean hasStoragePermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            hasStoragePermission = !((requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        }
        if (!hasStoragePermission) {
            UploadConstants.requestStoragePermission(getActivity());
        } else {
            downloadFile(content);
        }
    }

    /**
     * Inflated without attaching to the container; rootView is taken from the result in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_exo_player_audio, container, false);
    }


    private class BottomSheetBehaviorCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    }


    /**
     * Fills the details sheet for destFile. It binds delete, download and favorite to the
     * fragment's handlers, hides the sheet's own favorite button, and shows the loader with the
     * content area hidden until FileDetailsObserver handles the API response. The request sends
     * Path as path + "/" + name, so path "/Music" and name "a.mp3" give "/Music/a.mp3", together
     * with the trans_id.
     */
    public static void bindDetails(AudioPlayerFragment fragment, Content destFile) {
        LottieAnimationView loader = fragment.bottomSheetView.findViewById(R.id.loader);
        TextView name = (TextView) fragment.bottomSheetView.findViewById(R.id.name);
        TextView type_size = (TextView) fragment.bottomSheetView.findViewById(R.id.type_size);
        TextView kind = (TextView) fragment.bottomSheetView.findViewById(R.id.kind);
        TextView size = (TextView) fragment.bottomSheetView.findViewById(R.id.Size);
        TextView created_date = (TextView) fragment.bottomSheetView.findViewById(R.id.taken_on);
        TextView properties = (TextView) fragment.bottomSheetView.findViewById(R.id.f_info);
        TextView location = (TextView) fragment.bottomSheetView.findViewById(R.id.l_path);
        final ImageView download = (ImageView) fragment.bottomSheetView.findViewById(R.id.download);
        // Stored on the fragment so the favorite tasks can update this icon later, even though it
        // is hidden just below.
        fragment.detailsFavoriteButton = (ImageView) fragment.bottomSheetView.findViewById(R.id.addFav);
        fragment.detailsFavoriteButton.setVisibility(View.GONE);
        final ImageView delete = (ImageView) fragment.bottomSheetView.findViewById(R.id.delete);
        View root = fragment.bottomSheetView.findViewById(R.id.container);

        name.setText(destFile.name);
        properties.setText(destFile.name);
        HashMap<String, String> properties_map = new HashMap<>();
        String path = destFile.path + "/" + destFile.name;
        properties_map.put("Path", path);

        delete.setOnClickListener((View.OnClickListener) v -> fragment.showDeleteDialog(destFile, v));
        download.setOnClickListener((View.OnClickListener) v -> fragment.onDownloadClick(destFile, v));
        fragment.detailsFavoriteButton.setOnClickListener((View.OnClickListener) v -> fragment.addFavorite(destFile, v));
        loader.setVisibility(View.VISIBLE);
        root.setVisibility(View.GONE);
        // The filled icon is set only for a favorite; otherwise the layout's default icon stays.
        if (fragment.isFavorite) {
            fragment.detailsFavoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
        properties_map.put("trans_id", AppInfo.getTransId(fragment.getActivity()));
        // FileDetailsObserver receives the loader, the container and every label so it can fill
        // them and swap the loader out once the details arrive.
        fragment.subscribe(fragment.getApiService().getFileDetails(
                        AppInfo.getAuthToken(fragment.getActivity()), properties_map),
                new FileDetailsObserver(fragment, loader, root, destFile, kind, name, location, size, created_date, type_size));
    }

    /**
     * Shows a blocking progress dialog, then sends the delete request for path + "/" + name along
     * with the trans_id; DeleteFileObserver receives the fragment and the content to handle the
     * outcome.
     */
    public static void deleteFile(AudioPlayerFragment fragment, Content content) {


        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog.setTitle("Please wait...");
        fragment.progressDialog.setMessage("Deleting....");
        fragment.progressDialog.show();

        HashMap<String, String> delete_Object = new HashMap<>();

        delete_Object.put("path", content.path + "/" + content.name);
        delete_Object.put("trans_id", AppInfo.getTransId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().deleteItem(AppInfo.getAuthToken(fragment.getActivity()), delete_Object),
                new DeleteFileObserver(fragment, content));
    }

    /**
     * If HelperClass reports the service as not running, it starts it with url and a starting
     * position of 0. On Android O and above this goes through startForegroundService, which the
     * platform requires to be followed by the service calling startForeground. If the service is
     * running, it is reused by broadcasting ACTION_PLAY_NEW with url on the command action.
     */
    public void startMusicService() {
        boolean isServiceRunning = HelperClass.isServiceRunning(MusicPlayerService.class, getActivity());

        if (!isServiceRunning) {
            // Start the MusicPlayerService
            Intent serviceIntent = new Intent(getActivity(), MusicPlayerService.class);
            serviceIntent.putExtra("key_url", url);
            serviceIntent.putExtra("PROGRESS_audio", 0L);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getActivity().startForegroundService(serviceIntent);
            } else {
                getActivity().startService(serviceIntent);
            }

        } else {
            Log.d("AudioPlayerActivity", "startNewService: service is not running..");

            Intent intent = new Intent("com.idrive.zipdrivemusicPlayer");
            intent.putExtra("ACTION_PLAY_NEW", url);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

    }

    /**
     * Adds a favorite in the background. For a Content it builds a Shortcuts record with fullPath
     * = path, plus "/" if missing, plus name, so "/Music" and "a.mp3" give "/Music/a.mp3"; machine
     * and user come from RsInfoRepository. For a shortcut-only run it uses the given record. A row
     * is inserted only when findFavorite finds none for that fullPath, machine and user. The
     * result is the inserted record, or null when a favorite already existed.
     */
    public class AddFavoriteTask extends AsyncTask {

        public Content content;
        public Shortcuts shortcut;

        @Override
        public Object doInBackground(Object[] objects) {

            Shortcuts shortcuts = null;
            RsInfoRepository rsInfoRepository = new RsInfoRepository(getActivity());

            if (content != null) {
                // it is a content

                Shortcuts recentFilesModel = new Shortcuts();
                recentFilesModel.attributes = content.attributes;
                recentFilesModel.creationTime = content.creationTime;
                recentFilesModel.isFolder = content.isFolder;
                recentFilesModel.lastAccessTime = content.lastAccessTime;
                recentFilesModel.lastWriteTime = content.lastWriteTime;
                recentFilesModel.name = content.name;
                recentFilesModel.size = content.size;


                recentFilesModel.fullPath = content.path;

                recentFilesModel.path = content.path;

                recentFilesModel.machineName = rsInfoRepository.getRsInfo().ag_name;

                if (!recentFilesModel.fullPath.endsWith("/")) {
                    recentFilesModel.fullPath += "/";
                }

                recentFilesModel.fullPath += content.name;

                recentFilesModel.user = rsInfoRepository.getRsInfo().userName;
                recentFilesModel.fileType = content.fileType;


                Shortcuts found1 = AppDatabase.getInstance(getActivity()).daos.recentFilesMarker().findFavorite(recentFilesModel.fullPath, rsInfoRepository.getRsInfo().ag_name, rsInfoRepository.getRsInfo().userName);

                // Kept even when nothing is inserted, so onPostExecute can hand the same record to
                // ToggleFavoriteTask.
                shortcut = recentFilesModel;
                if (found1 == null) {
                    shortcuts = recentFilesModel;
                    AppDatabase.getInstance(getActivity()).daos.recentFilesMarker().insertFavorite(shortcuts);
                }
            } else {

                // Reached only when content is null, so the caller must have set shortcut.
                Shortcuts recentFilesModel = shortcut;
                Shortcuts found1 = AppDatabase.getInstance(getActivity()).daos.recentFilesMarker().findFavorite(recentFilesModel.fullPath, rsInfoRepository.getRsInfo().ag_name, rsInfoRepository.getRsInfo().userName);

                shortcut = recentFilesModel;
                if (found1 == null) {
                    shortcuts = recentFilesModel;
                    AppDatabase.getInstance(getActivity()).daos.recentFilesMarker().insertFavorite(shortcuts);
                }
            }


            return shortcuts;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);


            // A non-null result means a new favorite was stored, so the filled icons are shown. A
            // null result means the favorite already existed, and ToggleFavoriteTask then removes
            // it, so a second tap un-favorites.
            if (result != null) {
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (detailsFavoriteButton != null) {
                    detailsFavoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            } else {
                ToggleFavoriteTask toggleFavoriteTask = new ToggleFavoriteTask();
                toggleFavoriteTask.execute(shortcut);
            }
        }
    }

    /**
     * Shows an action sheet with a single Delete item and a Cancel button. Choosing Delete calls
     * deleteFile with this fragment and the result of HelperClass.copyContent.
     */
    public void showDeleteDialog(Content destFile, View v) {
        Content content = HelperClass.copyContent(destFile);
        ActionSheetDialog alertDialogBuilder = new ActionSheetDialog(requireContext());
        alertDialogBuilder.addItem(new ActionItem("Delete", android.graphics.Color.parseColor("#FF3B30")));
        alertDialogBuilder.setMessage("Are you sure you want to delete " + content.name, android.graphics.Color.parseColor("#8F8F8F"), 13.0f, false);

        alertDialogBuilder.setItemClickListeners(alertDialogItem -> deleteFile(AudioPlayerFragment.this, content));
        alertDialogBuilder.addCancelButton(true, android.graphics.Color.parseColor("#007AFF"), "Cancel", 18.0f, false);
        AppInfo.showActionSheet(getActivity(), alertDialogBuilder);
        alertDialogBuilder.show();

    }

    /**
     * The file goes to downloadContent, which checks storage permissions before any download
     * starts.
     */
    public void onDownloadClick(Content destFile, View v) {
        Content content = HelperClass.copyContent(destFile);
        HelperClass.getDownloadUrl(HelperClass.copyContent(destFile), getActivity());
        downloadContent(content);
    }

    /**
     * Favorite action from the details sheet; it goes through the same add-then-toggle path as the
     * main button.
     */
    public void addFavorite(Content destFile, View v) {

        AudioPlayerFragment.AddFavoriteTask retrieveRecentFilesTask = new AudioPlayerFragment.AddFavoriteTask();
        retrieveRecentFilesTask.content = HelperClass.copyContent(destFile);
        retrieveRecentFilesTask.execute();

    }

    /**
     * Checks whether content is already a favorite. Unlike AddFavoriteTask, machine and user come
     * from the CONFIG_MODEL JSON in the my_app preferences, and a null parse falls back to a
     * default ConfigSettings. It returns the built record when no favorite row exists and null
     * when one does, so null means "is a favorite".
     */
    public class CheckFavoriteTask extends AsyncTask {

        public Content content;

        @Override
        public Object doInBackground(Object[] objects) {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("my_app", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            Shortcuts recentFilesModel = new Shortcuts();
            recentFilesModel.attributes = content.attributes;
            recentFilesModel.creationTime = content.creationTime;
            recentFilesModel.isFolder = content.isFolder;
            recentFilesModel.lastAccessTime = content.lastAccessTime;
            recentFilesModel.lastWriteTime = content.lastWriteTime;
            recentFilesModel.name = content.name;
            recentFilesModel.size = content.size;
            recentFilesModel.fullPath = content.path;

            recentFilesModel.path = content.path;
            ConfigSettings configSettings = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings == null) {
                configSettings = new ConfigSettings();
            }
            recentFilesModel.machineName = configSettings.ag_name;
            // Same fullPath rule as the add path, so lookups and inserts use matching keys; for
            // example, "/Music/" plus "a.mp3" stays "/Music/a.mp3".
            if (!recentFilesModel.fullPath.endsWith("/")) {
                recentFilesModel.fullPath += "/";
            }
            recentFilesModel.fullPath += content.name;
            ConfigSettings configSettings1 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (configSettings1 == null) {
                configSettings1 = new ConfigSettings();
            }
            recentFilesModel.user = configSettings1.userName;
            Shortcuts found = AppDatabase.getInstance(getActivity()).daos.recentFilesMarker().findFavorite(recentFilesModel.fullPath, configSettings.ag_name, configSettings1.userName);
            return found == null ? recentFilesModel : null;

        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            Shortcuts recentFilesModel = (Shortcuts) result;

            // A record back means no favorite exists: outline icons and isFavorite false. Null
            // means a favorite exists: filled icons and isFavorite true.
            if (recentFilesModel != null) {
                isFavorite = false;
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (detailsFavoriteButton != null) {
                    detailsFavoriteButton.setImageResource(R.drawable.ic_fav_blue);
                }
            } else {
                isFavorite = true;
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_field_icon);
                if (detailsFavoriteButton != null) {
                    detailsFavoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            }
        }
    }

    /**
     * With a Content it tries to add first (an existing favorite is then removed). With only a
     * shortcut it tries to remove first (an absent favorite is then added). Either way the tap
     * flips the state.
     */
    public void onFavoriteClick(View view) {
        if (content != null) {
            AudioPlayerFragment.AddFavoriteTask retrieveRecentFilesTask = new AudioPlayerFragment.AddFavoriteTask();
            retrieveRecentFilesTask.content = content;
            retrieveRecentFilesTask.execute();
        } else {
            AudioPlayerFragment.ToggleFavoriteTask retrieveRecentFilesTask = new AudioPlayerFragment.ToggleFavoriteTask();
            retrieveRecentFilesTask.execute(shortcut);
        }
    }

    /**
     * Takes the Shortcuts as the first execute argument. If a favorite row matches its fullPath
     * under the configured machine and user, the row is deleted by fullPath and isFavorite is set
     * to true, meaning it was a favorite and has now been removed. Otherwise onPostExecute hands
     * the record to AddFavoriteTask to insert it.
     */
    public class ToggleFavoriteTask extends AsyncTask {

        /**
         * Shadows the fragment's isFavorite; onPostExecute reads this task's copy.
         */
        public boolean isFavorite = false;

        @Override
        public Object doInBackground(Object[] objects) {
            Shortcuts recentFilesModel = (Shortcuts) objects[0];

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("my_app", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            // CONFIG_MODEL is parsed once per use here. Whenever a parse yields null, a default
            // ConfigSettings supplies that machine or user value.
            Shortcuts found1 = AppDatabase.getInstance(getActivity()).daos.recentFilesMarker().findFavorite(recentFilesModel.fullPath, new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class) == null ? new ConfigSettings().ag_name : new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class).ag_name, new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class) == null ? new ConfigSettings().userName : new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class).userName);

            if (found1 != null) {
                isFavorite = true;
                AppDatabase.getInstance(getActivity()).daos.recentFilesMarker().deleteFavorite(((Shortcuts) objects[0]).fullPath);
            } else {
                isFavorite = false;
            }
            return ((Shortcuts) objects[0]);
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            Shortcuts recentFilesModel = (Shortcuts) result;

            // true means the favorite was just removed, so the outline icons are shown.
            if (isFavorite) {
                favoriteButton.setImageResource(R.drawable.ic_ed_video_add_fev_icon);
                if (detailsFavoriteButton != null) {
                    detailsFavoriteButton.setImageResource(R.drawable.ic_fav_blue);
                }
            } else {
                AddFavoriteTask addFavoriteTask = new AddFavoriteTask();
                addFavoriteTask.shortcut = recentFilesModel;
                addFavoriteTask.execute();
            }
        }
    }

    /**
     * Records the opened item as a recent file. It builds a RecentFilesModel whose fullPath
     * follows the favorite rule, with machine and user from RsInfoRepository. If a row already
     * exists for that fullPath, machine and user, it is deleted and the new model inserted in its
     * place. The return value is the model only when no earlier row existed, and onPostExecute
     * does nothing with it.
     */
    public class AddRecentFileTask extends AsyncTask {

        public Content content;
        public Shortcuts shortcut;

        @Override
        public Object doInBackground(Object[] objects) {

            RecentFilesModel recentFilesModel = null;
            RsInfoRepository rsInfoRepository = new RsInfoRepository(getActivity());

            if (content != null) {
                // it is a content

                RecentFilesModel recentFilesModel1 = new RecentFilesModel();
                recentFilesModel1.attributes = content.attributes;
                recentFilesModel1.creationTime = content.creationTime;
                recentFilesModel1.isFolder = content.isFolder;
                // For a Content, the access time is stamped with the current time.
                recentFilesModel1.lastAccessTime = DateFormatter.now();
                recentFilesModel1.lastWriteTime = content.lastWriteTime;
                recentFilesModel1.name = content.name;
                recentFilesModel1.size = content.size;

                recentFilesModel1.fullPath = content.path;
                recentFilesModel1.path = content.path;

                recentFilesModel1.machineName = rsInfoRepository.getRsInfo().ag_name;

                if (!recentFilesModel1.fullPath.endsWith("/")) {
                    recentFilesModel1.fullPath += "/";
                }
                recentFilesModel1.fileType = content.fileType;

                recentFilesModel1.fullPath += content.name;

                recentFilesModel1.user = rsInfoRepository.getRsInfo().userName;

                RecentFilesModel found = AppDatabase.getInstance(getActivity()).daos.contentDao().findByFullPathMachineAndUser(recentFilesModel1.fullPath, rsInfoRepository.getRsInfo().ag_name, rsInfoRepository.getRsInfo().userName);
                if (found == null) {
                    recentFilesModel = recentFilesModel1;
                    AppDatabase.getInstance(getActivity()).daos.contentDao().insertModel(recentFilesModel);
                } else {
                    AppDatabase.getInstance(getActivity()).daos.contentDao().deleteModel(found);
                    AppDatabase.getInstance(getActivity()).daos.contentDao().insertModel(recentFilesModel1);
                }
            } else {
                // else it is a shortcut
                RecentFilesModel recentFilesModel1 = new RecentFilesModel();
                recentFilesModel1.attributes = this.shortcut.attributes;
                recentFilesModel1.creationTime = this.shortcut.creationTime;
                recentFilesModel1.isFolder = this.shortcut.isFolder;
                // The shortcut branch keeps the shortcut's own lastAccessTime instead of stamping
                // the current time.
                recentFilesModel1.lastAccessTime = this.shortcut.lastAccessTime;
                recentFilesModel1.lastWriteTime = this.shortcut.lastWriteTime;
                recentFilesModel1.name = this.shortcut.name;
                recentFilesModel1.size = this.shortcut.size;
                // fullPath starts from the shortcut's path and gets "/" and the shortcut's name
                // appended below, as in the content branch.
                recentFilesModel1.fullPath = this.shortcut.path;
                recentFilesModel1.path = this.shortcut.path;
                recentFilesModel1.machineName = rsInfoRepository.getRsInfo().ag_name;
                if (!recentFilesModel1.fullPath.endsWith("/")) {
                    recentFilesModel1.fullPath += "/";
                }
                recentFilesModel1.fileType = shortcut.fileType;
                recentFilesModel1.fullPath += shortcut.name;
                recentFilesModel1.user = rsInfoRepository.getRsInfo().userName;
                RecentFilesModel found = AppDatabase.getInstance(getActivity()).daos.contentDao().findByFullPathMachineAndUser(recentFilesModel1.fullPath, rsInfoRepository.getRsInfo().ag_name, rsInfoRepository.getRsInfo().userName);
                if (found == null) {
                    recentFilesModel = recentFilesModel1;
                    AppDatabase.getInstance(getActivity()).daos.contentDao().insertModel(recentFilesModel);
                } else {
                    AppDatabase.getInstance(getActivity()).daos.contentDao().deleteModel(found);
                    AppDatabase.getInstance(getActivity()).daos.contentDao().insertModel(recentFilesModel1);
                }
            }

            return recentFilesModel;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((RecentFilesModel) result);


        }
    }

    /**
     * Playback state reaches this screen through service broadcasts, so this and the other empty
     * listener callbacks below do nothing.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Must run before onActivityCreated, which reads every control through rootView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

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
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Clears the spinner first. When the cause is an HTTP response-code error, it branches on the
     * code: 404 reports the file as missing, 403 opens a ReauthDialog, 420 goes to
     * AppInfo.onSessionExpired, and any other code gets a generic playback message. Other errors
     * report no internet when HelperClass finds no network and the generic message otherwise.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        spinner.setVisibility(View.GONE);
        if (error.getCause() != null && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            int code = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
            if (code == 404) {
                e.c(getActivity(), "File not found on disk.", Toast.LENGTH_SHORT).show();
            } else if (code == 403) {
                Log.d("AudioPlayerActivity", "onError: token expire");
                // Reauth was requested or the dialog was not cancelled: the error is reported
                // under "audio-" plus the track name and ComputerListActivity is launched. Only a
                // cancel without reauth leads to the try-again-later message.
                ReauthDialog reauthDialog = new ReauthDialog((BaseActivity) getActivity(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean cancelled, boolean shouldReAuth, RsInfo serverInfo) {
                        if (shouldReAuth || !cancelled) {
                            UploadUtils.reportError("audio-" + content.name, error, shouldReAuth);
                            BaseActivity.launchActivity(getActivity(), ComputerListActivity.class);
                        } else {
                            e.c(getActivity(), "Error: Try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (code == 420) {
                AppInfo.onSessionExpired(getActivity());
            } else {
                e.c(getActivity(), "Error: while playing the music...", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!HelperClass.isNetworkAvailable(getActivity())) {
                String noInternet = getString(R.string.no_internet);
                e.c(getActivity(), noInternet, Toast.LENGTH_SHORT).show();

            } else {
                Log.d("AudioPlayerActivity", "onPlayerError: " + error.getMessage());
                e.c(getActivity(), "Error: while playing the music...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
