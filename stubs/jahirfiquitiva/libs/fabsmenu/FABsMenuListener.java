// Stand-in for the FABsMenu library (not served by any registry): only the members this app uses.
// Callbacks of a FABsMenu; a tap on the menu button toggles the menu unless overridden.
package jahirfiquitiva.libs.fabsmenu;

public abstract class FABsMenuListener {

    public void onMenuClicked(FABsMenu fabsMenu) {
        fabsMenu.toggle();
    }

    public void onMenuCollapsed(FABsMenu fabsMenu) {
    }

    public void onMenuExpanded(FABsMenu fabsMenu) {
    }
}
