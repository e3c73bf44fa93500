/*
 * Re-runs the favorites lookup after every edit of the fragment's search box. An empty box lists
 * all shortcuts saved for the configured machine name and user, and any other text is wrapped in %
 * signs and passed to a name search for the same machine and user. Both results go through the
 * fragment's type filter before the adapter, the item count label and the empty view are updated.
 */
package app.myfiles;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.adapter.ShortcutsAdapter;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.FavoritesDaoImpl;
import app.recentfiles.dao.RecentFilesMarker;
import app.util.StringUtils;

import java.util.List;

import org.elvinex.models.Shortcuts;

public class SearchTextWatcher implements TextWatcher {

    public final FavoritesFragment fragment;

    public SearchTextWatcher(FavoritesFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The raw text is stored first, and the search branch below overwrites it with the wrapped
        // form.
        fragment.searchQuery = fragment.searchEdit.getText().toString();
        if (fragment.searchQuery.isEmpty()) {
            RecentFilesMarker shortcutsDao = AppDatabase.getInstance(fragment.a1()).database.getFileItemDao();
            List<Shortcuts> allItems = ((FavoritesDaoImpl) shortcutsDao).findByMachineAndUser(fragment.settingsStore.getConfigSettings().ag_name, fragment.settingsStore.getConfigSettings().userName);

            // Filtering by fragment.filterType applies in both branches, so the shown count is the
            // count after filtering.
            List<Shortcuts> filteredData = fragment.filterByType(fragment.filterType, allItems);
            fragment.adapter.setItems(filteredData);

            if (filteredData.size() > 0) {
                // Count label, e.g. three results give "3 Items", while zero gives "0 Item" and
                // shows the empty view.
                String total = filteredData.size() + " Items";
                fragment.countView.setText(total);
                fragment.emptyView.setVisibility(View.GONE);

            } else {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.countView.setText("0 Item");
            }
        } else {
            // E.g. doc becomes %doc%, and searchQuery keeps this wrapped value until the next
            // edit.
            fragment.searchQuery = StringUtils.startBuilder(StringUtils.newBuilder("%"), fragment.searchQuery, "%");
            RecentFilesMarker shortcutsDao = AppDatabase.getInstance(fragment.a1()).database.getFileItemDao();
            List<Shortcuts> allItems = ((FavoritesDaoImpl) shortcutsDao).searchByName(fragment.searchQuery,
                    fragment.settingsStore.getConfigSettings().ag_name,fragment.settingsStore.getConfigSettings().userName);

            List<Shortcuts> filteredData = fragment.filterByType(fragment.filterType, allItems);
            if (filteredData.size() > 0) {
                String total = filteredData.size() + " Items";
                fragment.countView.setText(total);
                fragment.emptyView.setVisibility(View.GONE);

            } else {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.countView.setText("0 Item");
            }
            // This branch refills the adapter's list in place and calls notifyDataSetChanged,
            // where the empty-query branch uses setItems.
            ShortcutsAdapter adapter = fragment.adapter;
            adapter.shortcuts.clear();
            adapter.shortcuts.addAll(filteredData);
            adapter.notifyDataSetChanged();
        }

    }
}
