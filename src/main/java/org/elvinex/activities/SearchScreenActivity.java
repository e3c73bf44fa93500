/*
 * Hosts a full-screen search that puts a MainFragment2 into the frame container, reading an
 * optional nav model, a start path and an auto-search flag from the launching Intent. A search
 * starts from the edit box when the keyboard sends its search or next action, or when a hardware
 * Enter key goes down. Either way the fragment is cleared, contents are loaded for the typed text
 * with the nav model, and the keyboard is closed. Back presses unwind the fragment's own state in
 * order: bottom sheet first, then selection mode, then folder history. The activity finishes only
 * when nothing is left to pop.
 */
package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.idrive.elvinex.R;

import app.myfiles.MainFragment2;
import app.callback.BaseListener;
import app.handlers.BaseActivity;
import app.handlers.SearchClearListener;
import app.handlers.SearchCloseListener;
import app.util.HelperClass;

import java.util.List;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;

public class SearchScreenActivity extends BaseActivity {
    public EditText searchEdit;
    public MainFragment2 searchFragment;
    public HomeNavModel navModel;
    /**
     * Empty listener handed to the fragment in onCreate. onBackPressed finishes only while the
     * fragment's callback is non-null, so this assignment is what lets back close the screen.
     */
    public BaseListener callback = new BaseListener() {

    };
    @Override
    public void onBackPressed() {
        // Each press handles one level only: if collapseBottomSheet reports that it closed a
        // sheet, nothing else happens on this press.
        if (!searchFragment.collapseBottomSheet()) {
            if (searchFragment.contentAdapter.selectionMode) {
                searchFragment.setSelectionMode(false);
            } else {
                // Search mode is switched off and outstanding requests are cancelled before the
                // folder history is touched.
                searchFragment.searchMode = false;
                searchFragment.hideLoaderView();
                searchFragment.cancelRequests();
                // History pops only when there are at least two entries and the current path is
                // not the root path. For example, with the stack [root, A, B], the entry at index
                // 1 (A) becomes current and B is removed.
                if (searchFragment.pathStack.size() > 1) {
                    if (!searchFragment.currentPath.equals(searchFragment.rootPath)) {
                        int currentIndex = searchFragment.pathStack.size() - 1;
                        int previousStackIndex = currentIndex - 1;
                        List<Content> cachedContents = searchFragment.pathStack.get(previousStackIndex).contents;
                        // The empty and error views are swapped for the list only when the cached
                        // folder has items; an empty cache leaves whichever view is already
                        // showing.
                        if (cachedContents.size() > 0) {
                            searchFragment.showRecyclerView();
                            searchFragment.hideEmptyView();
                            searchFragment.hideErrorView();
                        }
                        searchFragment.currentPath = searchFragment.pathStack.get(previousStackIndex).path;;
                        // Once the last entry is removed, the former previous entry is the new
                        // top, so the path bar, the adapter's folder and totalRecords all read
                        // from the same restored entry.
                        searchFragment.pathStack.remove(searchFragment.pathStack.size() - 1);
                        searchFragment.pageHolder.pathBar.showPath(searchFragment.pathStack.get(searchFragment.pathStack.size() - 1).totalRecords, searchFragment);
                        searchFragment.contentAdapter.setItems(cachedContents);
                        searchFragment.contentAdapter.currentFolder = searchFragment.pathStack.get(searchFragment.pathStack.size() - 1);
                        searchFragment.totalRecords = searchFragment.pathStack.get(searchFragment.pathStack.size() - 1).totalRecords;
                        // Returning here keeps the activity open after stepping back one folder.
                        return;
                    }
                }
                // Reached at the root or with a single-entry stack.
                if (searchFragment.callback != null) {
                    Log.d("SearchScreenActivity", "onBackPressed: ");
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate; tablets keep free rotation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screen);
        // navModel may be null; the deferred runnable below uses that to decide whether to open
        // the keyboard.
        navModel = getIntent().getParcelableExtra("key_data");
        boolean search = getIntent().getBooleanExtra("START_SEARCH", false);
        searchFragment = new MainFragment2();
        searchFragment.callback = callback;

        String path = getIntent().getStringExtra("curl_path");
        // A null or empty path leaves the fragment's default currentPath unchanged.
        if (path != null) {
            if (!path.equalsIgnoreCase("")) {
                searchFragment.currentPath = path;
            }
        }
        // The flags and callback are set on the fragment before its transaction is committed.
        searchFragment.searchMode = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, searchFragment);
        fragmentTransaction.commit();
        searchEdit = findViewById(R.id.search_edt);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search and next actions run the same query. Any other action returns
                // false so the system handles it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT) {
                    searchFragment.clearContents();
                    searchFragment.loadContents(searchEdit.getText().toString(), navModel, false);
                    HelperClass.closeKeyboard(searchEdit, SearchScreenActivity.this);
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down event of Enter triggers a search, so its matching key-up
                // returns false and does not load a second time.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                        searchFragment.clearContents();
                        searchFragment.loadContents(searchEdit.getText().toString(), navModel, false);
                        HelperClass.closeKeyboard(searchEdit, SearchScreenActivity.this);
                        return true;
                    }
                }

                return false;
            }
        });
        findViewById(R.id.clear_text).setOnClickListener(new SearchClearListener(this));
        findViewById(R.id.cancel).setOnClickListener(new SearchCloseListener(this));

        // Deferred to a later main-thread pass, after the fragment commit was queued. When
        // START_SEARCH is true it loads right away with whatever text the edit box holds. It shows
        // the keyboard and focuses the box only when no nav model was passed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (search) {
                    searchFragment.clearContents();
                    searchFragment.loadContents(searchEdit.getText().toString(), navModel, false);
                }
                if (navModel == null) {
                    HelperClass.toggleKeyboard(SearchScreenActivity.this);
                    searchEdit.requestFocus();
                }
            }
        });

    }
}
