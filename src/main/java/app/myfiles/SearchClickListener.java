/*
 * Opens the search screen from the dashboard fragment on each click, with an intent that carries
 * no extras.
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;

import org.elvinex.activities.SearchScreenActivity;

public class SearchClickListener implements View.OnClickListener {
    public final DashboardFragment host;
    public SearchClickListener(DashboardFragment n)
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
