/*
 * Looks up the views of a folder row once, in the constructor, and exposes them through public
 * fields that adapters read and write directly. Several alias fields point at the same view
 * object, so setting text or visibility through any of them changes that one view. Reassigning a
 * field later does not update its aliases.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class DirectoryViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout imgContainer;
    public ImageView arrow;
    public ImageView icon;
    public TextView name;
    public TextView date;
    public ImageView circle;
    public TextView size;
    public ImageView favorite;

    // Other names the adapters use for the views above.
    public TextView nameView, nameText, sizeView, detailsView, dateText, dateView;
    public ImageView moreButton, optionsButton, folderIcon, selectView;
    public RelativeLayout container;
    public ImageView selectIcon, iconView;

    public DirectoryViewHolder(View view) {
        super(view);
        // RecyclerView will not place this holder in its recycled pool, so it stays tied to the
        // row it was created for.
        setIsRecyclable(false);
        this.imgContainer = view.findViewById(R.id.img_container);
        this.arrow = view.findViewById(R.id.arrow);
        this.icon = view.findViewById(R.id.img_icon);
        this.name = view.findViewById(R.id.name);
        this.date = view.findViewById(R.id.date);
        ImageView properties = view.findViewById(R.id.properties);
        this.circle = view.findViewById(R.id.circle);
        this.size = view.findViewById(R.id.size);
        this.favorite = view.findViewById(R.id.iv_fav);
        // The aliases are copied after the lookups. A view missing from the inflated layout
        // therefore leaves both the original field and every alias of it null.
        this.selectIcon = this.circle;
        this.iconView = this.icon;
        this.nameView = this.nameText = this.name;
        this.sizeView = this.detailsView = this.size;
        this.dateText = this.dateView = this.date;
        this.moreButton = this.optionsButton = this.arrow;
        this.folderIcon = this.icon;
        this.selectView = this.circle;
        this.container = this.imgContainer;
    }
}
