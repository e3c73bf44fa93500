/*
 * RecyclerView adapter that shows MachineModel entries as cards. Each card shows the name, online
 * or offline state, disabled styling, last access time and an OS icon. A tap on the card calls the
 * listener's onItemClick with position and model, and the settings button calls onItemAction.
 * setMachines replaces the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.callback.ItemActionListener;
import app.shared.DateFormatter;
import app.ui.holders.MachineCardHolder;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.MachineModel;

import app.util.StringUtils;

public class MachineAdapter extends RecyclerView.Adapter {
    public List<MachineModel> machines = new ArrayList<>();
    public Context context;
    public ItemActionListener listener;

    public MachineAdapter(Context context, ItemActionListener observableScrollView) {
        this.context = context;
        listener = observableScrollView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MachineCardHolder(StringUtils.inflate(parent, R.layout.item_machine_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        MachineCardHolder holder = (MachineCardHolder) h;
        MachineModel model = machines.get(position);
        holder.nameText.setText(model.display_name);
        // An ag_state of exactly 1 shows "Online", and any other value shows "Offline". The same
        // test picks the left bar drawable below.
        holder.stateText.setText((model.ag_state == 1) ? "Online" : "Offline");
        // When IsDisabled is 1, the OS and last-access texts are hidden and the disabled label and
        // colour are shown. Any other value restores them, which matters because holders are
        // recycled.
        if (model.IsDisabled == 1) {
            holder.osText.setVisibility(View.GONE);
            holder.lastAccessText.setVisibility(View.GONE);
            holder.disabledLabel.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.disable_card));
        } else {
            holder.osText.setVisibility(View.VISIBLE);
            holder.lastAccessText.setVisibility(View.VISIBLE);
            holder.disabledLabel.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.lastAccessDate.setText("Last Accessed: " + DateFormatter.isoToDisplay(model.LastAccessTime));
        // Types 1 to 3 set the OS text and icon. For any other type, both keep whatever a previous
        // binding of this holder left there.
        if (model.type == 1) {
            holder.osIcon.setImageResource(R.drawable.ic_ed_desktop);
            holder.osText.setText("windows".toUpperCase());
        } else if (model.type == 2) {
            holder.osText.setText("macOS");
            holder.osIcon.setImageResource(R.drawable.ic_ed_mac);
        } else if (model.type == 3) {
            holder.osText.setText("LINUX".toUpperCase());
        }
        if (model.ag_state == 1) {
            holder.leftBar.setBackgroundResource(R.drawable.machine_left_back_green);
            // Type 3 gets the same linux_new icon in both the online and the offline branch.
            if (model.type == 3) {
                holder.osIcon.setImageResource(R.drawable.linux_new);
            }
        } else {
            holder.leftBar.setBackgroundResource(R.drawable.machine_left_back_offline);
            if (model.type == 3) {
                holder.osIcon.setImageResource(R.drawable.linux_new);
            }
        }
        // The OS text is hidden on every bind, overriding the visibility set by the disabled check
        // above.
        holder.osText.setVisibility(View.GONE);
        holder.rootView.setOnClickListener(view -> listener.onItemClick(position, model));
        // The position is passed twice, both as the first argument and as the index.
        holder.settingsButton.setOnClickListener(view -> listener.onItemAction(position, model, position));
    }

    @Override
    public int getItemCount() {
        return machines.size();
    }

    /**
     * The entries are copied into the adapter's own list before the whole list is rebound.
     */
    public void setMachines(List<MachineModel> machineList) {
        machines.clear();
        machines.addAll(machineList);
        notifyDataSetChanged();
    }
}
