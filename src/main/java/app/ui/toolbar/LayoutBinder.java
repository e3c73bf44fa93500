/*
 * Resolves the toolbar and builds the PageLoader path bar for a screen. The loader is published
 * under two field names that refer to one object.
 */
package app.ui.toolbar;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.idrive.elvinex.R;

public class LayoutBinder {

    public PageLoader pathBar;
    /** The name some callers use for pathBar. */
    public PageLoader pageLoader;

    public Toolbar toolbar;

    public LayoutBinder(View view, Activity activity, Toolbar toolbar) {
        this.toolbar = toolbar;
        // A null toolbar argument makes the binder look up R.id.toolbar inside the given view
        // instead.
        if (toolbar == null) {
            this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        }
        this.pathBar = new PageLoader(this, view, activity);
        this.pageLoader = this.pathBar;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.lin);
    }

}
