/*
 * Click listener that sends the navigator back to the root by calling setLabel with /.
 */
package app.ui.toolbar;

import android.view.View;

import app.shared.ActionCallback;

public class RootClickListener implements View.OnClickListener {
    public final ActionCallback navigator;

    public RootClickListener(PageLoader toolbar, ActionCallback navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        this.navigator.setLabel("/");
    }
}
