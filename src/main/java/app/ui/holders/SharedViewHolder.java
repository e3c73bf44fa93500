/*
 * Binds the views of a shared-item row: name, date, icon, an unshare button and a play image.
 * Alias fields used by the adapters refer to those same views.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class SharedViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView date;
    public ImageView icon;
    public ImageView unshare;
    public ImageView playButton;

    // Other names the adapters use for the views above.
    public TextView nameView, dateView;
    public ImageView badgeView, moreButton;
    public ImageView iconView;

    public SharedViewHolder(View view) {
        super(view);
        // RecyclerView will not recycle this holder, so its listeners stay on one row.
        setIsRecyclable(false);
        RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        this.name = (TextView) view.findViewById(R.id.name);
        TextView timeAgo = view.findViewById(com.facebook.stetho.R.id.time);
        TextView size = (TextView) view.findViewById(R.id.size);
        this.date = (TextView) view.findViewById(R.id.date);
        ImageView properties = (ImageView) view.findViewById(R.id.properties);
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.unshare = (ImageView) view.findViewById(R.id.unshare);
        this.playButton = (ImageView) view.findViewById(R.id.playImg);
        this.iconView = this.icon;
        this.nameView = this.name;
        this.dateView = this.date;
        // badgeView is the play image and moreButton is the unshare button, so a click listener
        // set on moreButton fires from R.id.unshare.
        this.badgeView = this.playButton;
        this.moreButton = this.unshare;
    }
}
