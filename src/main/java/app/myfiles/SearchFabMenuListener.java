/*
 * Ties the visibility of a SearchFragment's fabBackground overlay to its floating action menu:
 * expanding the menu shows the overlay and collapsing it hides the overlay again.
 */
package app.myfiles;

import app.shared.AppInfo;

import jahirfiquitiva.libs.fabsmenu.FABsMenu;
import jahirfiquitiva.libs.fabsmenu.FABsMenuListener;

public class SearchFabMenuListener extends FABsMenuListener {
    public final SearchFragment fragment;

    public SearchFabMenuListener(SearchFragment fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public void onMenuCollapsed(FABsMenu fabsMenu) {
        AppInfo.setOverlayVisible(this.fragment.fabBackground, false);
    }

    @Override
    public void onMenuExpanded(FABsMenu fabsMenu) {
        AppInfo.setOverlayVisible(this.fragment.fabBackground, true);
    }
}
