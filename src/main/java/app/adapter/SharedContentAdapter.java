/*
 * Shows shared items as rows with a name, a date and a type icon, and turns taps into navigation
 * or media playback. setItems trims each item's Path and replaces the backing list.
 * onBindViewHolder binds a row and installs its click, long-click and more-button handlers.
 * Folders, drives and unrecognized types go back to the ItemActionListener, while images, videos,
 * audio and documents open an activity directly. The long-click and click handlers share the
 * ignoreNextClick flag, and the image slider receives its list through AppState rather than
 * through the Intent.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.util.HelperClass;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.DateFormatter;
import app.ui.holders.SharedViewHolder;
import app.core.media.ContentRegistry;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;
import org.elvinex.models.SharedContent;

public class SharedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ItemActionListener listener;
    public List<SharedContent> sharedContents = new ArrayList<>();
    /**
     * Layout inflated by onCreateViewHolder for every row, whatever the view type.
     */
    public int layoutId = R.layout.item_shared_dir;
    // Set by a long click so that the click which follows it is swallowed
    public boolean ignoreNextClick = false;
    /**
     * Supplies the stored RsInfo that getStreamUrl reads to build playback URLs.
     */
    public RsInfoRepository rsInfoRepository;

    public SharedContentAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.rsInfoRepository = new RsInfoRepository(context);
        this.layoutId = layoutId;
    }

    /**
     * The caller's list is copied, cleared and refilled with the same objects after their Path is
     * trimmed, so the caller also ends up holding the trimmed items.
     */
    public void setItems(List<SharedContent> newItems) {
        ArrayList<SharedContent> dynamicArray = new ArrayList<>();
        dynamicArray.addAll(newItems);
        newItems.clear();

        for (SharedContent s : dynamicArray){
            // Path loses its trailing fname only. For example, Path "/a/b.txt" with fname "b.txt"
            // becomes "/a/", and Path "/x/x" with fname "x" becomes "/x/".
            s.Path = s.Path.endsWith(s.fname) ? s.Path.substring(0, s.Path.length() - s.fname.length()) : s.Path;
            newItems.add(s);
        }

        // Clearing and refilling keeps sharedContents the same list object, which the click
        // handlers and openImageSlider read at click time.
        this.sharedContents.clear();
        this.sharedContents.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sharedContents.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new SharedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SharedViewHolder viewHolder = (SharedViewHolder) holder;
        final SharedContent sharedContent = sharedContents.get(position);
        // The display string is split on spaces and its first three parts are shown as date, time
        // and a third token, so it must yield at least three parts or the indexing below throws.
        String newDate = DateFormatter.utcIsoToDisplay(sharedContent.SharedOn);

        String[] dateTime = newDate.split(" ");
        viewHolder.nameView.setText(sharedContent.fname);
        viewHolder.dateView.setText(dateTime[0]+"   "+dateTime[1]+" "+dateTime[2]);
        viewHolder.badgeView.setVisibility(View.GONE);


        if (sharedContent.ftype.equalsIgnoreCase("folder")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_shared_folders);
        }
        else if (sharedContent.ftype.equalsIgnoreCase("drive")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_shared_drives);
        }
        else {
            viewHolder.iconView.setImageResource(R.drawable.ic_shared_files);
        }

        // The index is looked up when the button is pressed, not at bind time, so it reflects the
        // list's order at that moment; indexOf compares with equals and gives -1 if the item is no
        // longer in the list.
        viewHolder.moreButton.setOnClickListener(v ->
                listener.onMoreClick(sharedContent, sharedContents.indexOf(sharedContent)));

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the event unconsumed, so a click can still be delivered
                // after the long press; the flag set here makes the click handler skip that one
                // click and reset the flag.
                listener.onItemLongClick(position, sharedContent);
                ignoreNextClick = true;
                return false;
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (!ignoreNextClick) {
                if (sharedContent.ftype.equalsIgnoreCase("folder") ||
                        sharedContent.ftype.equalsIgnoreCase("drive")) {
                    listener.onItemClick(position, sharedContent);
                } else if (HelperClass.isImageType(sharedContent.ftype)) {
                    openImageSlider(sharedContent);
                } else if (HelperClass.isVideoType(sharedContent.ftype)) {
                    openVideoPlayer(sharedContent);
                } else if (HelperClass.isAudioType(sharedContent.ftype)) {
                    openAudioPlayer(sharedContent);
                } else if (HelperClass.isDocumentType(sharedContent.ftype)) {
                    openOfficeViewer(sharedContent);
                } else {
                    // Other types pass the ftype string instead of the item, through a different
                    // onItemClick overload.
                    listener.onItemClick(position, sharedContent.ftype);
                }
            } else {
                ignoreNextClick = false;
            }
        });
    }

    public final void openImageSlider(SharedContent content){
        // Only the name and path go in the Intent; the full list of image items travels through
        // AppState.INSTANCE.listContent, which is overwritten on every call. The context must be
        // an Activity for the cast below, and the result returns with request code 10000.
        Intent parser = new Intent(context, ImageSliderActivity.class);
        parser.putExtra("KEY_NAME", content.fname);
        parser.putExtra("KEY_PATH", content.Path);
        parser.putExtra("KEY_SHORTCUT", false);

        ArrayList<Content> contents = new ArrayList<>();

        for (SharedContent s : sharedContents){
            if (HelperClass.isImageType(s.ftype)){
                contents.add(HelperClass.sharedToContent(s));
            }
        }

        ListContent listContent = new ListContent();
        listContent.contents.addAll(contents);

        AppState.INSTANCE.listContent = listContent;
        ((Activity)context).startActivityForResult(parser, 10000);
    }

    public final String getStreamUrl(SharedContent content) {
        RsInfo rsInfo = rsInfoRepository.getRsInfo();
        // Plain concatenation with no encoding: rs_url, rs_token, "/", the device id,
        // "/v1/streaming/", Path, "/" and fname, in that order.
        return rsInfo.rs_url + rsInfo.rs_token + "/" +
                AppInfo.getDeviceId(context) + "/v1/streaming/" + content.Path + "/" +
                content.fname;
    }

    public final void openAudioPlayer(SharedContent content) {
        Intent audio = new Intent(context, SingleAudioPlayerActivity.class);
        audio.putExtra("key_url", getStreamUrl(content));
        audio.putExtra("key_data", HelperClass.sharedToContent(content));
        context.startActivity(audio);
    }

    public final void openOfficeViewer(SharedContent content) {
        Intent office = new Intent(context, OfficeActivity.class);
        office.putExtra("key_data", HelperClass.sharedToContent(content));
        context.startActivity(office);
    }

    public final void openVideoPlayer(SharedContent content) {
        Content cont = HelperClass.sharedToContent(content);
        Intent video = new Intent(context, VideoPlayerActivity.class);
        video.putExtra("key_url", getStreamUrl(content));
        video.putExtra("key_data", cont);
        // Each video opened this way is also appended to the shared ContentRegistry.contents list
        // before the player starts.
        ContentRegistry.contents.add(cont);
        context.startActivity(video);
    }
}
