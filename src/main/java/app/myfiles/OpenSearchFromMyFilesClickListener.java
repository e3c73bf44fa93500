/*
 * Click handler for the My Files fragment that builds an intent for SearchScreenActivity, using
 * b1() as its context, and hands it to the fragment's o1().
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;

import org.elvinex.activities.SearchScreenActivity;

public class OpenSearchFromMyFilesClickListener implements View.OnClickListener{
    public final MyFilesFragment fragment;

    public OpenSearchFromMyFilesClickListener(MyFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i=new Intent(fragment.b1(), SearchScreenActivity.class);
        fragment.o1(i);

    }
}
