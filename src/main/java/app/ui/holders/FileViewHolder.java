/*
 * Looks up the views of a file row, including thumbnail, type icon, selection circle, favorite and
 * the playback indicators. Each view is published under one or more public field names that
 * adapters use. The aliases share the view objects, so a change made through one name shows
 * through all of them, while reassigning one field leaves the others pointing at the old view.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class FileViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout second;
    public TextView name;
    public TextView size;
    public TextView date;
    public ImageView icon;
    public ImageView iconExt;
    public ImageView playButton;
    public ImageView circle;
    public ImageView playIndicator;
    public ImageView playPauseMusic;
    public ImageView favorite;
    public View playIndicatorPlus;

    // Other names the adapters use for the views above.
    public TextView nameText, subtitleView, nameView, extraView, detailsView;
    public ImageView moreButton;
    public RelativeLayout itemLayout;
    public ImageView iconView, thumbnail, fileIcon, playIcon, selectIcon, activeIndicator, playPauseButton;
    public View activeOverlay;
    public TextView detailsText;

    public FileViewHolder(View view) {
        super(view);
        // RecyclerView will not put this holder into its recycled pool, so it is never rebound to
        // a different row.
        setIsRecyclable(false);
        // The explicit casts must match the view types in the layout. A view of another type under
        // one of these ids makes the constructor fail with ClassCastException.
        this.second = (RelativeLayout) view.findViewById(R.id.second);
        RelativeLayout first = (RelativeLayout) view.findViewById(R.id.circle_container);
        this.name = view.findViewById(R.id.name);
        this.size = view.findViewById(R.id.size);
        this.date = view.findViewById(R.id.date);
        ImageView properties = view.findViewById(R.id.properties);
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.iconExt = (ImageView) view.findViewById(R.id.img_icon_ext);
        this.favorite = view.findViewById(R.id.iv_fav);
        this.circle = (ImageView) view.findViewById(R.id.circle);
        this.playButton = (ImageView) view.findViewById(R.id.playImg);
        this.playIndicator = view.findViewById(R.id.playIndicator);
        this.playPauseMusic = view.findViewById(R.id.play_pause_music);
        // playIndicatorPlus is typed as plain View, so any view type under this id is accepted.
        this.playIndicatorPlus = view.findViewById(R.id.playIndicatorP);
        this.iconView = this.thumbnail = this.icon;
        this.fileIcon = this.iconExt;
        this.playIcon = this.playButton;
        this.selectIcon = this.circle;
        this.activeIndicator = this.playIndicator;
        this.playPauseButton = this.playPauseMusic;
        this.activeOverlay = this.playIndicatorPlus;
        this.detailsText = this.size;
        this.nameText = this.nameView = this.name;
        this.subtitleView = this.extraView = this.date;
        this.detailsView = this.size;
        // moreButton names the favorite view (R.id.iv_fav), not a menu arrow, so anything an
        // adapter sets on moreButton lands on the favorite icon.
        this.moreButton = this.favorite;
        this.itemLayout = this.second;
    }
}
