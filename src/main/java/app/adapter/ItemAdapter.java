// Written for the app's missing app.adapter.ItemAdapter (a FileItem list of the download-manager module): one row per
// item in the given layout; R.id.title shows the title and R.id.more_menu opens the overflow menu (OverflowMenuClickListener).
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amir.downloadmanager.models.FileItem;
import com.amir.downloadmanager.request.UploadRequest;
import com.idrive.elvinex.R;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    public final Activity activity;
    public final List<FileItem> items;
    private final int layoutId;

    public ItemAdapter(Activity activity, List<FileItem> items, int layoutId) {
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final View overflow;

        public ViewHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.title);
            title = found instanceof TextView ? (TextView) found : null;
            overflow = view.findViewById(R.id.more_menu);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileItem item = items.get(position);
        if (holder.title != null) {
            holder.title.setText(item.getTitle());
        }
        if (holder.overflow != null) {
            holder.overflow.setOnClickListener(new OverflowMenuClickListener(this, holder, item, position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A request addressing the item's download by its token. */
    public UploadRequest getUploadRequest(ViewHolder holder, FileItem item) {
        UploadRequest request = new UploadRequest(activity);
        request.setUri(item.getUri());
        request.token = item.getToken();
        request.title = item.getTitle();
        return request;
    }
}
