/*
 * Asks the input method manager, fetched through the fragment's U(), to show the soft keyboard for
 * the favorites search box, with no extra flags.
 */
package app.myfiles;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ShowKeyboardRunnable implements Runnable {
    public final FavoritesFragment fragment;

    public ShowKeyboardRunnable(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.U().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(fragment.searchEdit, 0);
    }
}
