package app.myfiles;

import android.os.Handler;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class ContentRefreshListener implements ItemClickCallback {
    public final FileTypeFragment owner;

    public ContentRefreshListener(FileTypeFragment owner) { this.owner = owner; }

    /**
     * Option 0 restarts from the top of the selection. Selections of 20 or more items go through
     * the batch runnable after 100 ms, and smaller ones are deleted at once.
     */
    @Override
    public void onItemClick(ActionItem option, int p2) { if (p2 == 0) { owner.processIndex = 0; owner.scrolling = false; if (owner.adapter.selectedItems != null) { if (owner.adapter.selectedItems.size() >= 20) { new Handler().postDelayed(new ContentBatchRunnable(owner), 100);  } else owner.refreshList(); } } }    }
