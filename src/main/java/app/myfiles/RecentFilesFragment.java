/*
 * Shows the recent files recorded in the local database for the configured machine and user name,
 * as a vertical list. onViewCreated builds the adapter and empty view, and each onResume starts
 * RecentFilesLoadTask. That task queries the database in the background and fills the adapter on
 * the main thread. Taps reach itemListener, which routes by file type: images go to the slider,
 * video and audio to the players, and documents to a properties pane or the office screen. The
 * player and slider fragments are only shown when the host is a DashboardActivity.
 */
package app.myfiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecentFilesAdapter;
import app.callback.ItemActionListener;
import app.player.FilePropertiesFragment;
import app.player.ImageSliderFragment;
import app.player.MediaPlayerFragment;
import app.player.VideoPlayerFragment;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.shared.AppInfo;
import app.shared.AppState;
import app.util.HelperClass;

import com.google.gson.Gson;
import com.idrive.elvinex.R;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;

public class RecentFilesFragment extends ContentActionsFragment {

    /**
     * Row layout handed to the adapter; the one-argument constructor lets a host choose another.
     */
    public int itemLayoutId =  R.layout.item_file_recent;
    public RsInfoRepository rsInfoService;

    public RecyclerView recyclerView;
    public RecentFilesAdapter adapter;
    public LinearLayout emptyView;

    public RecentFilesFragment() {
        // Required empty public constructor
    }

    public RecentFilesFragment(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rsInfoService = new RsInfoRepository(requireContext());
        // With no arguments the field defaults stay, and missing keys fall back to the same
        // values: a limited list of 20.
        Bundle bundle= this.getArguments();
        if(bundle != null) {

            isLimited= bundle.getBoolean("isLimited", true);
            pageLimit= bundle.getInt("limit", 20);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on every resume, so coming back to the screen refreshes the list.
        // onViewCreated has already built the adapter that the task fills.
        new RecentFilesLoadTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    /* Start the async callback for loading list of content */
    public class RecentFilesLoadTask extends AsyncTask<Void, Void, List<RecentFilesModel>> {

        @Override
        public List<RecentFilesModel> doInBackground(Void... voids) {
            try {
                // A detached fragment gets an empty list, because requireActivity below would
                // throw then.
                if(getActivity()!=null && isAdded())
                {
                    ConfigSettings models = rsInfoService.getConfigSettings();

                    // The count uses the repository's config settings, while the list queries
                    // below read the config saved in preferences.
                    totalCount = AppDatabase.getInstance(requireActivity()).database.contentDao().countByMachineAndUser(models.ag_name, models.userName);
                    // isLimited chooses between the first pageLimit rows, for example 20, and
                    // every row for that machine and user.
                    if(isLimited){
                        return AppDatabase.getInstance(requireActivity()).database.contentDao().getRecentByMachineAndUser(getStoredConfig().ag_name, getStoredConfig().userName, pageLimit);
                    }else{
                        return AppDatabase.getInstance(requireActivity()).database.contentDao().getAllByMachineAndUser(getStoredConfig().ag_name, getStoredConfig().userName);
                    }

                }
                else
                {
                    return new ArrayList<>();
                }

            } catch (Exception ex) {

            }
            // Any exception from the queries also ends here, so the screen shows the empty state.
            return new ArrayList<>();
        }

        @Override
        public void onPostExecute(List<RecentFilesModel> result) {
            super.onPostExecute(result);
            // Replaces the adapter's list in place; openListFragment later reads this same list to
            // collect the slider's images.
            adapter.files.clear();
            adapter.files.addAll(result);
            // Shows the list when at least one row came back, and the empty view otherwise.
            if(result.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if(getActivity() instanceof DashboardActivity) {
                }
            }else{
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Callbacks from the adapter: onUpdated dispatches a file by type, onInserted opens documents,
     * and onRemoved does nothing.
     */
    public ItemActionListener itemListener = new ItemActionListener() {

        @Override
        public void onUpdated(Object data, int pos) {
            // A file type that matches none of the branches below is ignored.
            RecentFilesModel file = (RecentFilesModel) data;
            // Documents open here only on a tablet inside DashboardActivity, as a properties
            // fragment in the detail pane; elsewhere this branch does nothing.
            if (file.fileType != null && file.fileType.equalsIgnoreCase("document")) {
                if (getActivity() instanceof DashboardActivity && getResources().getBoolean(R.bool.isTablet)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_data", HelperClass.recentToContent(file));
                    Fragment newFragment = new FilePropertiesFragment();
                    newFragment.setArguments(bundle);
                    ((DashboardActivity) getActivity()).showDetailFragment(newFragment);
                }
            }else if (HelperClass.isImageType(file.fileType))
                openListFragment(RecentFilesFragment.this,file);
            else if (HelperClass.isVideoType(file.fileType))
                openFileFragment(RecentFilesFragment.this,file,false);
            else if (HelperClass.isAudioType(file.fileType))
                openStreamFragment(RecentFilesFragment.this,file,false);
        }

        @Override
        public void onRemoved(int actionId, Object data) {
        }

        @Override
        public void onInserted(int actionId, Object data) {

            // The model is converted once, so the type check and the extras below all use the same
            // Content.
            RecentFilesModel recentFile = (RecentFilesModel) data;
            Content content = HelperClass.recentToContent(recentFile);
            // check whether the item is a document and open office activity
            if (content.fileType != null) {
                if (content.fileType.equalsIgnoreCase("document")) {
                    Intent intent;
                    // There are three cases. A dashboard with a detail pane shows the properties
                    // inline. A dashboard without one launches OfficeActivity with a copy of the
                    // content. Any other host launches it with the converted content itself.
                    if (getActivity() instanceof DashboardActivity) {
                        if (((DashboardActivity) getActivity()).hasDetailPane) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("key_data", HelperClass.copyContent(content));
                            Fragment filePropertiesFragment = new FilePropertiesFragment();
                            filePropertiesFragment.setArguments(bundle);
                            ((DashboardActivity) getActivity()).showDetailFragment(filePropertiesFragment);
                        } else {
                            intent = new Intent(getActivity(), OfficeActivity.class);

                            intent.putExtra("key_data", HelperClass.copyContent(content));
                            startActivity(intent);
                        }
                    } else {
                        intent = new Intent(getActivity(), OfficeActivity.class);
                        intent.putExtra("key_data", content);
                        startActivity(intent);
                    }


                }

            }
        }
    };

    /**
     * Needs the fragment attached, since requireContext throws otherwise; it is only called from
     * onViewCreated.
     */
    private void initRecycler(View view) {

        // The adapter is told whether the dashboard has a detail pane; hosts other than
        // DashboardActivity always pass false.
        if(getActivity() instanceof DashboardActivity) {
            adapter = new RecentFilesAdapter(requireContext(), itemListener, itemLayoutId, ((DashboardActivity) getActivity()).hasDetailPane);
        }else
        {
            adapter = new RecentFilesAdapter(requireContext(), itemListener, itemLayoutId,false);

        }

        recyclerView = view.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not take part in a parent's nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // On a tablet dashboard without a detail pane, the list gets a right margin of _100sdp.
        // The current width and height are copied into new RelativeLayout params so that only the
        // margin changes.
        if(getActivity() instanceof DashboardActivity && !((DashboardActivity)getActivity()).hasDetailPane && getResources().getBoolean(R.bool.isTablet))
        {
            ViewGroup.LayoutParams ll = recyclerView.getLayoutParams();
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ll);
            rl.setMargins(0,0, (int) getResources().getDimension(R.dimen._100sdp),0);

            recyclerView.setLayoutParams(rl);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs before onResume, so emptyView and the adapter exist by the time the first load
        // finishes.
        emptyView = view.findViewById(R.id.ll_recent_empty);
        initRecycler(view);
    }

    /**
     * Row count for the configured machine and user, set by each background load.
     */
    public int totalCount;
    public boolean isLimited = true;
    // Set false by a host that shows its own header above the embedded list.
    public boolean showHeader = true;
    public int pageLimit = 20;

    /**
     * Joins the server URL, the server token, the app auth token, and the file's path and name.
     * For example, path docs and name a.mp3 end the address with /v1/streaming/docs/a.mp3.
     */
    public final String buildStreamUrl(RecentFilesModel model){
        RsInfo rsInfo = rsInfoService.getRsInfo();
        String authToken = AppInfo.getAuthToken(getActivity());
        return rsInfo.rs_url + rsInfo.rs_token + "/" + authToken +
                "/v1/streaming/" + model.path + "/" + model.name;
    }

    // Reads the saved config from preferences, falling back to defaults when none is stored
    private ConfigSettings getStoredConfig() {
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("my_app", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        ConfigSettings settings = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        return settings == null ? new ConfigSettings() : settings;
    }

    /**
     * Opens the audio player with the streaming address and the converted file; isShortcut is
     * passed as STOP_AUTO_PLAY. With a host activity other than DashboardActivity, the fragment is
     * built but never shown.
     */
    public static void openStreamFragment(RecentFilesFragment context, RecentFilesModel model, boolean isShortcut) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", context.buildStreamUrl(model));
        bundle.putParcelable("key_data", HelperClass.recentToContent(model));

        bundle.putBoolean("STOP_AUTO_PLAY", isShortcut);
        Fragment fragment = new MediaPlayerFragment();
        fragment.setArguments(bundle);

        if (context.getActivity() instanceof DashboardActivity)
            ((DashboardActivity) context.getActivity()).showDetailFragment(fragment);
    }

    /**
     * Opens the image slider for the tapped image. The bundle carries only that file's name and
     * path. The full set of images comes from the adapter's current list, filtered to image types
     * and handed over through AppState.setNextListContent. For example, a list holding two images
     * and one video yields a two-item ListContent.
     */
    public static void openListFragment(RecentFilesFragment context, RecentFilesModel model) {
        Bundle args = new Bundle();
        args.putString("KEY_NAME", model.name);
        args.putString("KEY_PATH", model.path);
        args.putBoolean("ADD_RECENT", true);
        args.putBoolean("KEY_SHORTCUT", false);

        List<Content> source = new ArrayList<>();

        for (RecentFilesModel recent : context.adapter.files) {
            if (HelperClass.isImageType(recent.fileType))
                source.add(HelperClass.recentToContent(recent));
        }

        ListContent listContent = new ListContent();
        listContent.contents.addAll(source);

        AppState.INSTANCE.setNextListContent(listContent);

        Fragment fragment = new ImageSliderFragment();
        fragment.setArguments(args);

        if (context.getActivity() instanceof DashboardActivity)
            ((DashboardActivity) context.getActivity()).showDetailFragment(fragment);
    }

    /**
     * Works like openStreamFragment, but opens the video player instead of the audio player.
     */
    public static void openFileFragment(RecentFilesFragment context, RecentFilesModel model, boolean isShortcut) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", context.buildStreamUrl(model));
        bundle.putParcelable("key_data", HelperClass.recentToContent(model));
        bundle.putBoolean("STOP_AUTO_PLAY", isShortcut);

        Fragment fragment = new VideoPlayerFragment();
        fragment.setArguments(bundle);

        if (context.getActivity() instanceof DashboardActivity)
            ((DashboardActivity) context.getActivity()).showDetailFragment(fragment);
    }
}
