package app.myfiles;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.shared.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

/**
 * Base of the remote folder lists that walk a path stack (FileListFragment2, MainFragment2,
 * MoveCopyFragment, ShareListFragment, and SearchFragment through MainFragment3): the folder
 * shown, the pages listed, the stack of listed folders the path bar jumps back to, and the
 * loader / empty / error views and progress dialog around the list. The config-save and
 * copy-text listeners of the move/copy screen are built with it.
 */
public abstract class MoveCopyFragment2 extends BaseFragment {
    public View rootView, emptyView, errorLayout;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public final List<ListContent> pathStack = new ArrayList<>();
    public String currentPath = "/", rootPath = "/";
    public int pageNumber = 0, pageSize = 50, totalRecords = 0;

    public static void hideRecycler(MoveCopyFragment2 fragment) {
        if (fragment.recyclerView != null) AppInfo.setViewVisible(fragment.recyclerView, false);
    }

    public static void showEmptyView(MoveCopyFragment2 fragment) {
        if (fragment.emptyView == null) return;
        AppInfo.setViewVisible(fragment.emptyView, true);
        TextView emptyText = fragment.emptyView.findViewById(R.id.no_files_tv);
        emptyText.setText(fragment.getString(R.string.nofiles));
        fragment.emptyView.findViewById(R.id.no_files_upload).setVisibility(View.GONE);
    }

    public static int indexOfCurrentPath(MoveCopyFragment2 fragment) {
        int index = 0;
        for (int i = 0; i < fragment.pathStack.size(); i++) {
            if (fragment.pathStack.get(i).path != null && fragment.pathStack.get(i).path.equalsIgnoreCase(fragment.currentPath)) {
                index = i;
            }
        }
        return index;
    }

    public static ListContent lastPathEntry(MoveCopyFragment2 fragment) {
        return fragment.pathStack.get(fragment.pathStack.size() - 1);
    }

    /**
     * Creates folder name in currentPath; callback gets the answer.
     */
    public void requestCreate(String name, RequestObserver2 callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", currentPath + name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().createFolder(AppInfo.getAuthToken(getActivity()), params), callback);
    }

    public void requestRename(Content content, String name, RequestObserver2 callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("dest_path", content.path + "/" + name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().rename(AppInfo.getAuthToken(getActivity()), params), callback);
    }

    public void requestDelete(Content content, RequestObserver2 callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().delete(AppInfo.getAuthToken(getActivity()), params), callback);
    }

    /**
     * Asks for content's properties; callback fills the properties sheet.
     */
    public void requestProperties(Content content, RequestObserver2 callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().getProperties(AppInfo.getAuthToken(getActivity()), params), callback);
    }

    /**
     * The request of one page of currentPath.
     */
    public HashMap<String, Object> listParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", currentPath);
        params.put("Ascending", false);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        return params;
    }

    /**
     * The request of one page of a search below currentPath, limited to model's type when given.
     */
    public HashMap<String, Object> searchParams(String searchString, HomeNavModel model) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", currentPath);
        params.put("search_string", searchString);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("ascending", false);
        if (model != null) {
            params.put(model.key, model.val);
        }
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        return params;
    }

    /**
     * Every one of these lists shows the file-type screen's layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_type, container, false);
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

    public void hideEmptyView() {
        if (emptyView != null) AppInfo.setViewVisible(emptyView, false);
    }

    public void hideErrorLayout() {
        if (errorLayout != null) AppInfo.setViewVisible(errorLayout, false);
    }

    public void showRecycler() {
        if (recyclerView != null) AppInfo.setViewVisible(recyclerView, true);
    }

    public void showErrorLayout(String error) {
        if (errorLayout == null) return;
        AppInfo.setViewVisible(errorLayout, true);
        hideRecycler(this);
        ((TextView) errorLayout.findViewById(R.id.errortv)).setText(error);
    }

    /**
     * Goes up one pathStack entry and shows it; false at the root (nothing changes).
     */
    public boolean showParentEntry() {
        if (pathStack.size() <= 1 || currentPath.equals(rootPath)) return false;
        pathStack.remove(pathStack.size() - 1);
        showListEntry(lastPathEntry(this));
        return true;
    }

    /**
     * Shows entry in place of the list shown; an entry with rows brings the list back from behind
     * the empty or error view that a deeper folder left.
     */
    public void showListEntry(ListContent entry) {
        currentPath = entry.path;
        totalRecords = entry.totalRecords;
        bindListEntry(entry);
        if (entry.contents.size() > 0) {
            showRecycler();
            hideEmptyView();
            hideErrorLayout();
        }
    }

    /**
     * Shows entry's items in the list's adapter and its count in the path bar.
     */
    public abstract void bindListEntry(ListContent entry);

    public String getLabel() {
        return currentPath;
    }

    /**
     * Path bar jump: drops the pathStack entries above path and shows the one left.
     */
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
        showListEntry(lastPathEntry(this));
    }
}
