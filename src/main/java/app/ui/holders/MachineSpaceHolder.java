/*
 * Binds the views of a storage row for one machine: name, free and total space texts, the feeOf
 * text, an icon frame and a next arrow. Each is also exposed under the alias name adapters use.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class MachineSpaceHolder extends RecyclerView.ViewHolder {
    public TextView machineName;
    public TextView feeOf;
    public TextView totalSpace;
    public TextView freeSpace;
    public LinearLayout iconFrame;
    public ImageView next;

    // Other names the adapters use for the views above.
    public View rootView;
    public TextView percentText;
    public LinearLayout colorBar;
    public ImageView moreButton;
    public TextView nameText, freeSpaceText, totalSizeText;

    public MachineSpaceHolder(View view) {
        super(view);
        // RecyclerView will not recycle this holder, so its views stay tied to one machine row.
        setIsRecyclable(false);
        this.machineName = view.findViewById(R.id.machine_name);
        this.feeOf = view.findViewById(R.id.tv_feeeof);
        this.totalSpace = view.findViewById(R.id.totalSpace);
        this.freeSpace = view.findViewById(R.id.freeSpace);
        this.iconFrame = view.findViewById(R.id.icon_frame);
        this.next = view.findViewById(R.id.next);
        this.nameText = this.machineName;
        this.freeSpaceText = this.freeSpace;
        this.totalSizeText = this.totalSpace;
        // percentText and colorBar are the same objects as feeOf and iconFrame. Only the names
        // differ; no new views are made.
        this.percentText = this.feeOf;
        this.colorBar = this.iconFrame;
        this.moreButton = this.next;
        this.rootView = this.itemView;
    }
}
