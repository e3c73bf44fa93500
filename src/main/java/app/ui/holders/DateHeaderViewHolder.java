/*
 * Holds the date label and view-all label of a date header row in a RecyclerView list, each view
 * also reachable under a second field name.
 */
package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class DateHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView viewAll;
    public TextView date;

    // Other names the adapters use for the views above.
    public TextView dateText, viewAllButton;

    public DateHeaderViewHolder(View view) {
        super(view);
        // RecyclerView never puts this holder into its recycled pool, so it is not rebound to
        // another row.
        setIsRecyclable(false);
        this.viewAll = view.findViewById(R.id.viewall);
        this.date = view.findViewById(R.id.date);
        this.dateText = this.date;
        this.viewAllButton = this.viewAll;
    }
}
