package app.myfiles;

import android.view.View;

/**
 * Cancel of the multi-delete status dialog: the running request is dropped, the run ends and the
 * list is reloaded to show what was deleted so far.
 */
public class CancelDeleteClickListener implements View.OnClickListener {
    public final PropertiesSheetFragment fragment;

    public CancelDeleteClickListener(PropertiesSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.cancelRequests();
        fragment.dismissStatusDialog();
        fragment.resetDeleteState();
        fragment.setSelectionMode(false);
        fragment.refreshContent();
    }
}
