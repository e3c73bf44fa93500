package app.myfiles;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idrive.elvinex.R;

import app.adapter.FileRecyclerAdapter;
import app.callback.ItemActionListener;
import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

/**
 * Folder list opened from a quick-access entry (QA_PAHT) or a folder (KEY_NAME): lists and pages
 * it, searches it, and creates, renames and pastes into it.
 */
public class ShareListFragment extends MoveCopyFragment2 implements ActionCallback {
    public View loaderView, bottomLoader;
    public SwipeRefreshLayout swipeRefresh;
    public LayoutBinder layoutBinder;
    public FileRecyclerAdapter adapter;
    public ListContent listEntry;
    public Content pendingContent;
    public String qaPath;
    public boolean isCopy = false, isLoading = true, refreshNeeded = false;

    public final ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onInserted(int position, Object item) {
            Content content = (Content) item;
            if (content.isFolder) {
                if (!currentPath.endsWith("/")) currentPath = currentPath + "/";
                currentPath = currentPath + content.name + "/";
                refreshWrapper(ShareListFragment.this, true);
            }
        }
    };

    public static void hideLoaderWrapper(ShareListFragment fragment) {
        fragment.hideLoader();
    }

    /**
     * Lists currentPath; reload restarts at page 0 behind the full loader.
     */
    public static void refreshWrapper(ShareListFragment fragment, boolean reload) {
        fragment.list(reload, false);
    }

    /**
     * Lists the quick-access path the screen was opened with.
     */
    public static void loadSearchWrapper(ShareListFragment fragment, boolean reload) {
        if (fragment.qaPath != null) {
            fragment.currentPath = fragment.qaPath;
        }
        fragment.list(reload, true);
    }

    public static void loadListWrapper(ShareListFragment fragment, String query, HomeNavModel navModel) {
        if (!HelperClass.isNetworkAvailable(fragment.requireContext())) {
            fragment.showErrorState(fragment.getString(R.string.no_internet));
            return;
        }
        fragment.isLoading = false;
        fragment.subscribe(fragment.getApiService().search(AppInfo.getAuthToken(fragment.getActivity()),
                fragment.searchParams(query == null ? "" : query, navModel)),
                new ShareListSearchCallback(fragment, query, navModel));
    }

    public static void createFolderWrapper(ShareListFragment fragment, String name, boolean isFolder) {
        fragment.showProgress("Creating....");
        fragment.requestCreate(name, new ShareListCreateFolderCallback(fragment, name, isFolder));
    }

    public static void renameWrapper(ShareListFragment fragment, Content content, String name, int position) {
        fragment.showProgress("Renaming....");
        fragment.requestRename(content, name, new ShareListRenameCallback(fragment, content, name, position));
    }

    /**
     * Copies or moves pendingContent into currentPath.
     */
    public static void pasteWrapper(ShareListFragment fragment) {
        if (fragment.pendingContent == null) return;
        fragment.showProgress(fragment.isCopy ? "Copying...." : "Moving....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", fragment.pendingContent.path + "/" + fragment.pendingContent.name);
        params.put("dest_path", fragment.currentPath);
        params.put("is_copy", fragment.isCopy);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().copy(AppInfo.getAuthToken(fragment.getActivity()), params),
                new ShareListPasteCallback(fragment));
    }

    public static void showCopyErrorWrapper(ShareListFragment fragment) {
        fragment.dismissProgress();
        Toasty.error(fragment.requireContext(), "Error: Please try again...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("KEY_NAME") != null) {
                rootPath = bundle.getString("KEY_NAME");
            }
            qaPath = bundle.getString("QA_PAHT");
            isCopy = bundle.getBoolean("IS_COPY", false);
        }
        currentPath = rootPath;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        layoutBinder = new LayoutBinder(view, requireActivity(), null);
        emptyView = view.findViewById(R.id.emptyView);
        errorLayout = view.findViewById(R.id.error_layout);
        loaderView = view.findViewById(R.id.loader);
        bottomLoader = view.findViewById(R.id.loaderBottom);
        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(() -> refreshWrapper(this, true));
        view.findViewById(R.id.error_button_retry).setOnClickListener(new StartTaskClickListener(this));
        adapter = new FileRecyclerAdapter(requireContext(), itemListener, pageNumber, pageSize, false);
        recyclerView = view.findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        new LoadTask().execute();
    }

    private void list(boolean reload, boolean quickAccess) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorState(getString(R.string.no_internet));
            return;
        }
        if (reload || adapter.getItemCount() <= 0) {
            refreshNeeded = true;
            AppInfo.setViewVisible(loaderView, true);
            pageNumber = 0;
        } else {
            bottomLoader.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        hideErrorState();
        isLoading = false;
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), listParams()),
                quickAccess ? new QuickAccessCallback(this, reload) : new HomeListCallback(this, reload));
    }

    public void hideLoader() {
        if (loaderView != null) AppInfo.setViewVisible(loaderView, false);
    }

    public void hideErrorState() {
        hideErrorLayout();
    }

    public void showErrorState(String error) {
        showErrorLayout(error);
    }

    @Override
    public void bindListEntry(ListContent entry) {
        adapter.listContent = entry;
        adapter.setItems(entry.contents);
        layoutBinder.pathBar.showPath(entry.totalRecords, this);
    }

    /**
     * Starts the first listing once the view is ready: the quick-access path when the screen was
     * opened with one, else the folder.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (!isAdded()) return;
            if (qaPath != null) {
                loadSearchWrapper(ShareListFragment.this, true);
            } else {
                refreshWrapper(ShareListFragment.this, true);
            }
        }
    }
}
