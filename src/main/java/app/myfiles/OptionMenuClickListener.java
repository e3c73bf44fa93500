package app.myfiles;

import android.view.View;

/**
 * The toolbar's option menu: the share sheet of the shared files screen.
 */
public class OptionMenuClickListener implements View.OnClickListener {
    public final PropertiesSheetFragment fragment;

    public OptionMenuClickListener(PropertiesSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showShareDialog();
    }
}
