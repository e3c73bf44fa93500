/*
 * Sends the selected items of the files fragment to MyfilesMoveCopyActivity as a copy or a move.
 * If nothing is selected, it shows a short info toast instead. The selection goes into a new
 * ListContent, which is passed through the shared AppState singleton. Only the copy/move flag
 * travels in the intent.
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.shared.AppState;

import org.elvinex.activities.MyfilesMoveCopyActivity;
import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

public class CopySelectionClickListener implements View.OnClickListener {
    public final MainFragment2 filesFragment;

    // False for the selection bar's Move, which sends the selection to the same screen.
    public final boolean isCopy;

    public CopySelectionClickListener(MainFragment2 filesFragment) {
        this.filesFragment = filesFragment;
        // The one-argument form always means copy.
        this.isCopy = true;
    }

    public CopySelectionClickListener(MainFragment2 filesFragment, boolean isCopy) {
        this.filesFragment = filesFragment;
        this.isCopy = isCopy;
    }

    @Override
    public void onClick(View v) {
        if (filesFragment.contentAdapter.selectedContents.size() > 0) {
            Intent intent = new Intent(filesFragment.a1(), MyfilesMoveCopyActivity.class);
            ListContent listCopy = new ListContent();
            // The target screen gets a new ListContent filled with the selected items, not the
            // adapter's own selection list.
            listCopy.contents.addAll(filesFragment.contentAdapter.selectedContents);
            intent.putExtra("IS_COPY", isCopy);
            // This must be set before the activity starts so the new screen can read it. The
            // result then returns to this fragment under request 1001.
            AppState.INSTANCE.listContent = listCopy;

            // *Launch the activity for result*
            filesFragment.startActivityForResult(intent, 1001);
        } else {
            Toasty.info(filesFragment.b1(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
        }
    }
}
