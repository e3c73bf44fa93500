package app.myfiles;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import app.adapter.FileListAdapter;
import app.callback.ItemActionListener;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import es.dmoral.toasty.Toasty;

import jahirfiquitiva.libs.fabsmenu.FABsMenu;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

/**
 * Search results of SearchActivity: searches below KEY_NAME for the typed query, pages the results,
 * opens folders from them, and offers properties and delete on an item.
 */
public class SearchFragment extends MainFragment3 implements ActionCallback {
    public View loaderView, bottomLoader, sheetView, fabBackground;
    public LayoutBinder toolbarHelper;
    public BottomSheetBehavior sheetBehavior;
    public ListContent currentListContent;
    public boolean ascending = false;

    public final ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onInserted(int position, Object item) {
            Content content = (Content) item;
            if (content.isFolder) {
                currentPath = content.path.endsWith("/") ? content.path : content.path + "/";
                currentPath = currentPath + content.name + "/";
                loadContents(SearchFragment.this, searchQuery, true);
            } else {
                ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
                dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
                dialog.setTitle("Are you sure you want to delete " + content.name, Color.parseColor("#8F8F8F"), 13.0F, false);
                dialog.itemClickCallback = new DeleteDialogCallback(SearchFragment.this, content);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18.0F, false);
                dialog.show();
            }
        }

        @Override
        public void onRemoved(int position, Object item) {
            showProperties(SearchFragment.this, (Content) item);
        }
    };

    /**
     * Searches currentPath for query; refresh starts again from page 0 and replaces the results,
     * put on pathStack as a new level (appending), the entry its callbacks read; otherwise the next
     * page joins that entry.
     */
    public static void loadContents(SearchFragment fragment, String query, boolean refresh) {
        if (!HelperClass.isNetworkAvailable(fragment.requireContext())) {
            fragment.showErrorLayout();
            return;
        }
        if (query != null) {
            fragment.searchQuery = query;
        }
        boolean fresh = refresh || fragment.adapter.getItemCount() <= 0;
        if (fresh) {
            fragment.isAppending = true;
            fragment.pageNumber = 0;
            AppInfo.setViewVisible(fragment.loaderView, true);
        } else {
            fragment.bottomLoader.setVisibility(View.VISIBLE);
        }
        fragment.isLoaded = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", fragment.currentPath);
        params.put("search_string", fragment.searchQuery);
        params.put("pagesize", fragment.pageSize);
        params.put("pagenumber", fragment.pageNumber);
        params.put("ascending", fragment.ascending);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().search(AppInfo.getAuthToken(fragment.getActivity()), params),
                new SearchTask(fragment, fresh ? fragment.searchQuery : null, refresh));
    }

    /**
     * Deletes content on the server; SearchFragmentDeleteCallback removes it from the results.
     */
    public static void fetchContentInfo(SearchFragment fragment, Content content) {
        AppInfo.setViewVisible(fragment.loaderView, true);
        fragment.requestDelete(content, new SearchFragmentDeleteCallback(fragment, content));
    }

    public static void showProperties(SearchFragment fragment, Content content) {
        if (fragment.sheetView == null || content == null) return;
        LottieAnimationView loader = fragment.sheetView.findViewById(R.id.loader);
        LinearLayout container = fragment.sheetView.findViewById(R.id.container);
        TextView name = fragment.sheetView.findViewById(R.id.name);
        TextView location = fragment.sheetView.findViewById(R.id.l_path);
        TextView size = fragment.sheetView.findViewById(R.id.Size);
        TextView takenOn = fragment.sheetView.findViewById(R.id.taken_on);
        TextView info = fragment.sheetView.findViewById(R.id.f_info);
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        fragment.sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        fragment.requestProperties(content,
                new PropertiesCallback(fragment, loader, container, content, name, location, size, takenOn, info));
    }

    /**
     * Sort sheet: newest or oldest first; a change reloads the results.
     */
    public static void showSortOptions(SearchFragment fragment) {
        ActionSheetDialog dialog = new ActionSheetDialog(fragment.requireContext());
        dialog.addSheetItem(new ActionItem("Newest first", Color.parseColor("#007AFF")));
        dialog.addSheetItem(new ActionItem("Oldest first", Color.parseColor("#007AFF")));
        dialog.itemClickCallback = (item, position) -> {
            fragment.ascending = position == 1;
            loadContents(fragment, fragment.searchQuery, true);
        };
        dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
        dialog.show();
    }

    public static void onFabsMenuCollapsed(SearchFragment fragment) {
        AppInfo.setViewVisible(fragment.fabBackground, false);
    }

    public static void hideLoader(SearchFragment fragment) {
        if (fragment.loaderView != null) AppInfo.setViewVisible(fragment.loaderView, false);
    }

    public static int findCurrentIndex(SearchFragment fragment) {
        return indexOfCurrentPath(fragment);
    }

    public static void hideRecyclerView(SearchFragment fragment) {
        hideRecycler(fragment);
    }

    @Override
    public void loadContents(String query, boolean refresh) {
        loadContents(this, query == null ? searchQuery : query, refresh);
    }

    @Override
    public void searchContents(String query) {
        loadContents(this, query, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("KEY_NAME") != null) {
            rootPath = bundle.getString("KEY_NAME");
        }
        currentPath = rootPath;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        toolbarHelper = new LayoutBinder(view, requireActivity(), null);
        emptyView = view.findViewById(R.id.emptyView);
        errorLayout = view.findViewById(R.id.error_layout);
        loaderView = view.findViewById(R.id.loader);
        bottomLoader = view.findViewById(R.id.loaderBottom);
        fabBackground = view.findViewById(R.id.fab_bg);
        view.findViewById(R.id.error_button_retry).setOnClickListener(clicked -> loadContents(this, searchQuery, true));
        sheetView = view.findViewById(R.id.bottom_sheet_properties);
        sheetBehavior = BottomSheetBehavior.from(sheetView);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        adapter = new FileListAdapter(requireContext(), itemListener);
        recyclerView = view.findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
        ((android.widget.EditText) view.findViewById(R.id.search_edt)).setOnEditorActionListener((textView, actionId, event) -> {
            pathStack.clear();
            adapter.setItems(new ArrayList<>());
            loadContents(this, textView.getText().toString(), true);
            return true;
        });
        view.findViewById(R.id.search_edt).setVisibility(View.VISIBLE);
        view.findViewById(R.id.optionMenu).setOnClickListener(anchor -> {
            PopupMenu popup = new PopupMenu(requireContext(), anchor);
            popup.inflate(R.menu.search_options);
            popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
            popup.show();
        });
        FABsMenu fabsMenu = view.findViewById(R.id.fabs_menu);
        fabsMenu.setVisibility(View.VISIBLE);
        fabsMenu.setMenuListener(new SearchFabMenuListener(this));
    }

    public void navigateBack() {
        if (sheetBehavior != null && sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        cancelRequests();
        if (!showParentEntry() && getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showErrorLayout() {
        if (errorLayout == null) return;
        AppInfo.setViewVisible(errorLayout, true);
        ((TextView) errorLayout.findViewById(R.id.errortv)).setText(HelperClass.isNetworkAvailable(requireContext())
                ? "Error: Please try again..." : getString(R.string.no_internet));
    }

    public void showRecyclerView() {
        showRecycler();
    }

    @Override
    public void bindListEntry(ListContent entry) {
        adapter.currentFolder = entry;
        adapter.setItems(entry.contents);
        toolbarHelper.pathBar.showPath(entry.totalRecords, this);
    }
}
