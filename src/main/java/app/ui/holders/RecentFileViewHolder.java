/*
 * Binds the views of a recent-file row: name, size, date, thumbnail, type icon and play image.
 * Each of these is also reachable through an alias field that refers to the same view.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class RecentFileViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView size;
    public TextView date;
    public ImageView icon;
    public ImageView iconExt;
    public ImageView playButton;

    // Other names the adapters use for the views above.
    public TextView dateText, nameText;
    public ImageView thumbnail, iconView, playIcon;
    public TextView detailsText;

    public RecentFileViewHolder(View view) {
        super(view);
        // RecyclerView will not recycle this holder, so it is never rebound to another file.
        setIsRecyclable(false);
        RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        this.name = (TextView) view.findViewById(R.id.name);
        TextView timeAgo = view.findViewById(com.facebook.stetho.R.id.time);
        this.size = (TextView) view.findViewById(R.id.size);
        this.date = (TextView) view.findViewById(R.id.date);
        ImageView properties = (ImageView) view.findViewById(R.id.properties);
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.iconExt = (ImageView) view.findViewById(R.id.img_icon_ext);
        this.playButton = (ImageView) view.findViewById(R.id.playImg);
        this.thumbnail = this.icon;
        // Here iconView is the extension icon (img_icon_ext) and thumbnail is img_icon. In
        // FileViewHolder, iconView is img_icon instead, so the same alias name points at different
        // views across holders.
        this.iconView = this.iconExt;
        this.playIcon = this.playButton;
        this.detailsText = this.size;
        this.dateText = this.date;
        this.nameText = this.name;
    }
}
