/*
 * Opens SearchScreenActivity on each click, passing the static FileListFragment.currentPath as
 * read at click time in the "curl_path" extra and handing the intent to fragment.o1.
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;

import org.elvinex.activities.SearchScreenActivity;

public class SearchButtonClickListener implements View.OnClickListener {
    public final FileListFragment fragment;
    public SearchButtonClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.b1(), SearchScreenActivity.class);
        i.putExtra("curl_path", FileListFragment.currentPath);
        fragment.o1(i);
    }
}
