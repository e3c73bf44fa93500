// Written for the app's missing app.adapter.DownloadListAdapter (download list of the download-manager module): one row
// per FileItem in the given layout. Row views, each optional: R.id.title, size, status, progress, tv_percent, cancel
// (action: DownloadActionClickListener), remove (drops the row, then calls listener.onChanged(item, viewId)); a row tap opens the file.
package app.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemActionListener;

import com.amir.downloadmanager.models.FileItem;
import com.amir.downloadmanager.request.UploadRequest;
import com.amir.downloadmanager.status.DownloadStatus;
import com.idrive.elvinex.R;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.Holder> {
    public final FragmentActivity context;
    public final List<FileItem> items;
    public final RecyclerView recyclerView;
    private final int layoutId;
    private final ItemActionListener listener;

    public DownloadListAdapter(FragmentActivity context, RecyclerView recyclerView, List<FileItem> items, int layoutId,
                               ItemActionListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView size;
        public final TextView status;
        public final TextView percent;
        public final ProgressBar progress;
        public final View action;
        public final View remove;

        public Holder(View view) {
            super(view);
            title = text(view, R.id.title);
            size = text(view, R.id.size);
            status = text(view, R.id.status);
            percent = text(view, R.id.tv_percent);
            View bar = view.findViewById(R.id.progress);
            progress = bar instanceof ProgressBar ? (ProgressBar) bar : null;
            action = view.findViewById(R.id.cancel);
            remove = view.findViewById(R.id.remove);
        }

        private static TextView text(View view, int id) {
            View found = view.findViewById(id);
            return found instanceof TextView ? (TextView) found : null;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FileItem item = items.get(position);
        DownloadStatus status = item.getDownloadStatus() == null ? DownloadStatus.NONE : item.getDownloadStatus();
        setText(holder.title, item.getTitle());
        setText(holder.size, Formatter.formatShortFileSize(context, item.getFileSize()));
        setText(holder.status, status == DownloadStatus.FAILED && item.getReasonMessage() != null
                ? item.getReasonMessage() : status.name());
        setText(holder.percent, item.getPercent() + "%");
        if (holder.progress != null) {
            holder.progress.setProgress(item.getPercent());
        }
        if (holder.action instanceof TextView) {
            boolean active = status == DownloadStatus.RUNNING || status == DownloadStatus.PAUSED || status == DownloadStatus.PENDING;
            ((TextView) holder.action).setText(active ? "Cancel" : status == DownloadStatus.SUCCESSFUL ? "Open" : "Retry");
        }
        holder.itemView.setOnClickListener(new DownloadOpenClickListener(this, holder, item));
        if (holder.action != null) {
            holder.action.setOnClickListener(new DownloadActionClickListener(this, holder, item));
        }
        if (holder.remove != null) {
            holder.remove.setOnClickListener(v -> {
                items.remove(item);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onChanged(item, v.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Shows the item's latest state in the row with the same token, or adds a row. Call on the main thread. */
    public void update(FileItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getToken().equalsIgnoreCase(item.getToken())) {
                items.set(i, item);
                notifyItemChanged(i);
                return;
            }
        }
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** A request for the row's item; when a download it starts ends, the row shows the result. */
    public UploadRequest getRequest(Holder holder, FileItem item) {
        UploadRequest request = new UploadRequest(context);
        request.setUri(item.getUri());
        request.token = item.getToken();
        request.title = item.getTitle();
        request.progressListener = (percent, error, totalBytes, downloadedBytes) -> {
            item.setPercent(percent);
            item.setTotalBytes(totalBytes);
            item.setDownloadedBytes(downloadedBytes);
            item.setDownloadStatus(error == null ? DownloadStatus.SUCCESSFUL : DownloadStatus.FAILED);
            item.setReasonMessage(error == null ? null : error.toString());
            context.runOnUiThread(() -> update(item));
        };
        return request;
    }

    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
