/*
 * Handles the SearchFragment popup menu. Choosing sortby opens the sort options.
 */
package app.myfiles;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.idrive.elvinex.R;

public class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener
    {
        public final SearchFragment owner;

        public PopupMenuItemListener(SearchFragment owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            if (item.getItemId() == R.id.sortby)
                SearchFragment.showSortOptions(this.owner);
            // Returns true for every item, so each click counts as handled, including items other
            // than sortby.
            return true;
        }
    }
