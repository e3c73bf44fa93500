/*
 * Opens the search screen from the dashboard fragment on each click, the same way
 * SearchClickListener does.
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;

import org.elvinex.activities.SearchScreenActivity;

public class SearchClickListener2 implements View.OnClickListener {
    public final DashboardFragment host;
    public SearchClickListener2(DashboardFragment n)
    {
        host = n;
    }

    @Override
    public void onClick(View v)
    {
        // requireContext throws if the fragment is detached, so clicks must arrive while it is
        // attached.
        Intent intent = new Intent(host.requireContext(), SearchScreenActivity.class);
        host.startActivity(intent);
    }
}
