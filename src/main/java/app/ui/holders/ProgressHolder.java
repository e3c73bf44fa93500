/*
 * Binds the views of a transfer row with a progress bar: name, status text, icon, play image,
 * progress bar and menu button. Alias fields share those same view objects, so either name can be
 * used to update the row.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class ProgressHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView status;
    public ImageView icon;
    public ImageView playButton;
    public ProgressBar progress;
    public ImageView moreMenu;

    // Other names the adapters use for the views above.
    public ProgressBar progressBar;
    public ImageView menuButton;
    public TextView nameText;
    public ImageView thumbView, cloudIcon;
    public TextView statusText;

    public ProgressHolder(View view) {
        super(view);
        // RecyclerView will not recycle this holder, so progress updates always reach the row it
        // was created for.
        setIsRecyclable(false);
        this.name = (TextView) view.findViewById(R.id.name);
        this.status = (TextView) view.findViewById(R.id.status);
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.playButton = (ImageView) view.findViewById(R.id.playImg);
        this.progress = (ProgressBar) view.findViewById(R.id.progress);
        this.moreMenu = view.findViewById(R.id.more_menu);
        this.thumbView = this.icon;
        // cloudIcon is the view found as R.id.playImg, the same object as playButton, so changing
        // its image or visibility changes the play image.
        this.cloudIcon = this.playButton;
        this.statusText = this.status;
        this.progressBar = this.progress;
        this.menuButton = this.moreMenu;
        this.nameText = this.name;
    }
}
