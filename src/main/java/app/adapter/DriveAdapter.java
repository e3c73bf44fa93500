/*
 * RecyclerView adapter that shows DriveInfo entries as cards. Each card gets a colour bar that
 * cycles through three colours by position, and the chosen colour is written back onto the
 * DriveInfo. The label is built from the drive name or volume label, and free and total space
 * appear when the total size is known. A tap on the card or on its more button calls the
 * listener's onItemClick. A long press goes through DriveLongClickListener to onItemLongClick.
 * setDrives replaces the whole list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.callback.ItemActionListener;
import app.ui.holders.MachineSpaceHolder;
import app.util.HelperClass;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.DriveInfo;

import app.util.StringUtils;

public class DriveAdapter extends RecyclerView.Adapter {
    public List<DriveInfo> drives = new ArrayList<>();
    public ItemActionListener listener;
    /**
     * Bar colours used in turn by position modulo 3.
     */
    public String[] colorHexes = {"#00BCD4", "#4CB4AA", "#9981C4"};

    public DriveAdapter(Context context, ItemActionListener observableScrollView) {
        listener = observableScrollView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MachineSpaceHolder(StringUtils.inflate(parent, R.layout.item_drive, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        MachineSpaceHolder holder = (MachineSpaceHolder) h;
        DriveInfo drive = drives.get(position);
        // For example, position 4 gives 4 % 3 = 1, so the bar gets "#4CB4AA".
        int p = position % 3;
        if (p == 0) {
            drive.color = colorHexes[0];
        } else if (p == 1) {
            drive.color = colorHexes[1];
        } else if (p == 2) {
            drive.color = colorHexes[2];
        } else {
            drive.color = colorHexes[2];
        }
        // The stored hex is parsed and applied as a colour filter on the bar's existing background
        // drawable.
        holder.colorBar.getBackground().setColorFilter(Color.parseColor(drive.color), PorterDuff.Mode.SRC_OVER);
        // A drive other than "/" is labelled with its name with backslashes removed. For example,
        // "C:\" becomes "Local Drive (C:)".
        if (!drive.name.equalsIgnoreCase("/")) {
            holder.nameText.setText("Local Drive (" + drive.name.replace("\\", "") + ")");
        } else {
            // The "/" drive shows "Root" when its volume label is also "/", and shows the volume
            // label otherwise.
            if (drive.volumeLabel.equalsIgnoreCase("/"))
                holder.nameText.setText("Root");
            else
                holder.nameText.setText(drive.volumeLabel);
        }
        // When totalSize is zero or negative, all three size views are hidden. When it is
        // positive, only the free-space view is made visible, and it is filled from a builder
        // holding the formatted free space followed by " free of ".
        if (drive.totalSize > 0) {
            holder.freeSpaceText.setVisibility(View.VISIBLE);
            holder.totalSizeText.setVisibility(View.GONE);
            holder.percentText.setVisibility(View.GONE);
            StringUtils.setSizeText(drive.totalSize, false, new StringBuilder().append(HelperClass.formatFileSizeShort(drive.availableFreeSpace, false)).append(" free of "), holder.freeSpace);
            holder.totalSizeText.setText(HelperClass.formatFileSizeShort(drive.totalSize, false));
        } else {
            holder.freeSpaceText.setVisibility(View.GONE);
            holder.totalSizeText.setVisibility(View.GONE);
            holder.percentText.setVisibility(View.GONE);
        }
        // The card and its more button both report the same position and drive through
        // onItemClick.
        holder.rootView.setOnClickListener(view -> listener.onItemClick(position, drive));
        holder.rootView.setOnLongClickListener(new DriveLongClickListener(this, position, drive));
        holder.moreButton.setOnClickListener(view -> listener.onItemClick(position, drive));
    }

    @Override
    public int getItemCount() {
        return drives.size();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to driveList are not
     * seen. The whole list is then rebound.
     */
    public void setDrives(List<DriveInfo> driveList) {
        drives.clear();
        drives.addAll(driveList);
        notifyDataSetChanged();
    }
}
