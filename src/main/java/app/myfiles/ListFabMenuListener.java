/*
 * Reacts to a SearchFragment's floating action menu: expanding shows the fabBackground overlay,
 * while collapsing is handed to SearchFragment.onFabsMenuCollapsed rather than hiding the overlay
 * here.
 */
package app.myfiles;

import app.shared.AppInfo;

import jahirfiquitiva.libs.fabsmenu.FABsMenu;
import jahirfiquitiva.libs.fabsmenu.FABsMenuListener;

public class ListFabMenuListener extends FABsMenuListener {
    public final SearchFragment fragment;

    public ListFabMenuListener(SearchFragment fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public void onMenuCollapsed(FABsMenu fabsMenu) {
        SearchFragment.onFabsMenuCollapsed(this.fragment);
    }

    @Override
    public void onMenuExpanded(FABsMenu fabsMenu) {
        AppInfo.setOverlayVisible(this.fragment.fabBackground, true);
    }
}
