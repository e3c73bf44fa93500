package app.myfiles;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idrive.elvinex.R;

import app.adapter.FileRecyclerAdapter;
import app.callback.ItemActionListener;
import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

/**
 * Folder list opened from a quick-access entry (QA_PAHT) or a folder (KEY_NAME): lists and pages
 * it, searches it, and creates, renames and pastes into it.
 */
public class ShareListFragment extends BaseFragment implements ActionCallback {
    public View rootView, loaderView, bottomLoader, emptyView, errorLayout;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LayoutBinder layoutBinder;
    public FileRecyclerAdapter adapter;
    public ProgressDialog progressDialog;
    public final List<ListContent> pathStack = new ArrayList<>();
    public ListContent listEntry;
    public Content pendingContent;
    public String currentPath = "/", rootPath = "/", qaPath;
    public boolean isCopy = false, isLoading = true, refreshNeeded = false;
    public int pageNumber = 0, pageSize = 50, totalRecords = 0;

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

    public static void hideRecycler(ShareListFragment fragment) {
        if (fragment.recyclerView != null) AppInfo.setViewVisible(fragment.recyclerView, false);
    }

    public static void hideLoaderWrapper(ShareListFragment fragment) {
        fragment.hideLoader();
    }

    public static void showEmptyView(ShareListFragment fragment) {
        if (fragment.emptyView == null) return;
        AppInfo.setViewVisible(fragment.emptyView, true);
        TextView emptyText = fragment.emptyView.findViewById(R.id.no_files_tv);
        emptyText.setText(fragment.getString(R.string.nofiles));
        fragment.emptyView.findViewById(R.id.no_files_upload).setVisibility(View.GONE);
    }

    public static int indexOfCurrentPath(ShareListFragment fragment) {
        int index = 0;
        for (int i = 0; i < fragment.pathStack.size(); i++) {
            if (fragment.pathStack.get(i).path != null && fragment.pathStack.get(i).path.equalsIgnoreCase(fragment.currentPath)) {
                index = i;
            }
        }
        return index;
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
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", fragment.currentPath);
        params.put("search_string", query == null ? "" : query);
        params.put("pagesize", fragment.pageSize);
        params.put("pagenumber", fragment.pageNumber);
        params.put("ascending", false);
        if (navModel != null) {
            params.put(navModel.key, navModel.val);
        }
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().search(AppInfo.getAuthToken(fragment.getActivity()), params),
                new ShareListSearchCallback(fragment, query, navModel));
    }

    public static void createFolderWrapper(ShareListFragment fragment, String name, boolean isFolder) {
        fragment.showProgress("Creating....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", fragment.currentPath + name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().createFolder(AppInfo.getAuthToken(fragment.getActivity()), params),
                new ShareListCreateFolderCallback(fragment, name, isFolder));
    }

    public static void renameWrapper(ShareListFragment fragment, Content content, String name, int position) {
        fragment.showProgress("Renaming....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("dest_path", content.path + "/" + name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().rename(AppInfo.getAuthToken(fragment.getActivity()), params),
                new ShareListRenameCallback(fragment, content, name, position));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_type, container, false);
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
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", currentPath);
        params.put("Ascending", false);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), params),
                quickAccess ? new QuickAccessCallback(this, reload) : new HomeListCallback(this, reload));
    }

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
    }

    public void hideLoader() {
        if (loaderView != null) AppInfo.setViewVisible(loaderView, false);
    }

    public void hideEmptyView() {
        if (emptyView != null) AppInfo.setViewVisible(emptyView, false);
    }

    public void hideErrorState() {
        if (errorLayout != null) AppInfo.setViewVisible(errorLayout, false);
    }

    public void showRecycler() {
        if (recyclerView != null) AppInfo.setViewVisible(recyclerView, true);
    }

    public void showErrorState(String error) {
        if (errorLayout == null) return;
        AppInfo.setViewVisible(errorLayout, true);
        hideRecycler(this);
        ((TextView) errorLayout.findViewById(R.id.errortv)).setText(error);
    }

    @Override
    public String getLabel() {
        return currentPath;
    }

    @Override
    public void setLabel(String path) {
        if (!path.endsWith("/")) path = path + "/";
        if (currentPath.equals(path) || pathStack.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < pathStack.size(); i++) {
            if (path.equals(pathStack.get(i).path)) {
                index = i;
                break;
            }
        }
        while (pathStack.size() > index + 1) {
            pathStack.remove(pathStack.size() - 1);
        }
        ListContent last = pathStack.get(pathStack.size() - 1);
        currentPath = last.path;
        totalRecords = last.totalRecords;
        adapter.listContent = last;
        adapter.setItems(last.contents);
        layoutBinder.pathBar.showPath(last.totalRecords, this);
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
