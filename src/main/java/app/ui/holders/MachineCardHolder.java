/*
 * Binds the views of a machine card: name, status, OS type and icon, last access date, disabled
 * label, menu button and the CardView itself. Each view is also published under an alias the
 * adapters use, and each alias points at the same object as the field it copies.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

public class MachineCardHolder extends RecyclerView.ViewHolder {
    public TextView machineName;
    public TextView status;
    public LinearLayout iconFrame;
    public ImageView machineIcon;
    public ImageView moreMenu;
    public TextView type;
    public TextView lastAccessDate;
    public TextView disabled;
    public CardView cardView;

    // Other names the adapters use for the views above.
    public View rootView;
    public TextView disabledLabel, stateText;
    public LinearLayout leftBar;
    public ImageView settingsButton;
    public TextView osText, lastAccessText, nameText;
    public ImageView osIcon;

    public MachineCardHolder(View view) {
        super(view);
        // RecyclerView will not recycle this holder, so it stays bound to the card it was created
        // for.
        setIsRecyclable(false);
        this.machineName = view.findViewById(R.id.machine_name);
        TextView size = view.findViewById(R.id.size);
        this.status = view.findViewById(R.id.status);
        this.iconFrame = view.findViewById(R.id.icon_frame);
        this.machineIcon = view.findViewById(R.id.machine_icon);
        this.moreMenu = view.findViewById(R.id.more_menu);
        this.type = view.findViewById(R.id.type);
        this.lastAccessDate = view.findViewById(R.id.last_access_date);
        this.disabled = view.findViewById(R.id.isDisable);
        this.cardView = view.findViewById(R.id.cardView);
        this.osText = this.type;
        this.lastAccessText = this.lastAccessDate;
        this.osIcon = this.machineIcon;
        this.nameText = this.machineName;
        this.disabledLabel = this.disabled;
        this.stateText = this.status;
        this.leftBar = this.iconFrame;
        this.settingsButton = this.moreMenu;
        // rootView is the itemView passed to the constructor, the inflated root, and not cardView,
        // which is found by id inside that root. The two are the same object only if the layout's
        // root carries R.id.cardView.
        this.rootView = this.itemView;
    }
}
