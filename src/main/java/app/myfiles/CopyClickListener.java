/*
 * Starts the move/copy screen for the files and folders selected in the MainFragment adapter, or
 * shows a short info toast when nothing is selected. The selection is copied into a fresh
 * ListContent and handed over through the shared AppState singleton, while only the copy/move flag
 * goes into the intent, and the fragment receives the outcome under request code 1001.
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.shared.AppState;

import org.elvinex.activities.MyfilesMoveCopyActivity;
import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

public class CopyClickListener implements View.OnClickListener {

    public final MainFragment fragment;

    // False for the selection bar's Move, which sends the selection to the same screen.
    public final boolean isCopy;

    /**
     * One-argument form used for Copy, so isCopy is fixed to true.
     */
    public CopyClickListener(MainFragment fragment) {
        this.fragment = fragment;
        this.isCopy = true;
    }

    public CopyClickListener(MainFragment fragment, boolean isCopy) {
        this.fragment = fragment;
        this.isCopy = isCopy;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adapter.selectedItems.size() > 0) {

            Intent manageIntent = new Intent(fragment.a1(), MyfilesMoveCopyActivity.class);
            ListContent listContent = new ListContent();
            // addAll puts the selected items into a new list, so later changes to the adapter's
            // selection list do not change what is handed over.
            listContent.contents.addAll(fragment.adapter.selectedItems);
            manageIntent.putExtra("IS_COPY", isCopy);
            // The selection travels through this shared field rather than the intent, which
            // carries only IS_COPY, so it is set before the activity starts.
            AppState.INSTANCE.listContent = listContent;
            fragment.startActivityForResult(manageIntent, 1001);
        } else {
            Toasty.info(fragment.b1(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
        }
    }
}
