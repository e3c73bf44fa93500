/*
 * Forwards a popup menu choice for one upload row to UploadAdapter.onItemMenuSelected, together
 * with the row's item and position captured when the listener was created.
 */
package app.adapter;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import org.elvinex.models.UploadsContent;

public final class ExtraMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final UploadAdapter adapter;

    public final UploadsContent content;

    public final int position;

    public ExtraMenuClickListener(UploadAdapter adapter, UploadsContent content, int position) {
        this.adapter = adapter;
        this.content = content;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.adapter.onItemMenuSelected(this.content, this.position, menuItem);
        // True marks the click as handled by this listener.
        return true;
    }
}
