/*
 * Opens the search screen on click: builds an intent for SearchScreenActivity with the fragment's
 * b1() as context and passes it to the fragment's o1().
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;

import org.elvinex.activities.SearchScreenActivity;

public class OpenSearchClickListener implements View.OnClickListener{
    public final MyFilesFragment fragment;

    public OpenSearchClickListener(MyFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i=new Intent(fragment.b1(), SearchScreenActivity.class);
            fragment.o1(i);
    }
}
