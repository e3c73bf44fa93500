/*
 * Receives the chosen action item and its row position from ItemClickListener.
 */
package app.dialog;

public interface ItemClickCallback {
    void onItemClick(ActionItem item, int position);
}
