package app.myfiles;

import android.app.Dialog;
import android.graphics.Color;
import android.text.InputFilter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.idrive.elvinex.R;

import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;
import app.shared.AppInfo;

import org.elvinex.models.Content;

/**
 * The name most fragments and callbacks in this package give ContentActionsFragment, so
 * BaseFragment.ApiCallback is ContentActionsFragment.ApiCallback and every BaseFragment shares the
 * one API client and request bookkeeping. It adds the dialogs the remote folder lists share: the
 * name dialog of create folder and rename, the action sheets and the delete confirmation.
 */
public class BaseFragment extends ContentActionsFragment {

    /**
     * Name dialog: null content asks for a new folder's name, otherwise for content's new name.
     * NameInputWatcher keeps Save off while the name is empty or unchanged; the illegal file name
     * characters are filtered. A valid name goes to onNameChosen.
     */
    public void showNameDialog(Content content, boolean isFolder, int position) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.create_dialog);
        AppCompatEditText edt = dialog.findViewById(R.id.edt);
        TextView title = dialog.findViewById(R.id.title);
        TextView save = dialog.findViewById(R.id.save);
        edt.setFilters(new InputFilter[]{AppInfo.illegalFileNameFilter});
        edt.addTextChangedListener(new NameInputWatcher(this, edt, content, save));
        if (content != null) {
            edt.setText(content.name);
            title.setText("Rename");
            save.setText("Done");
        } else {
            title.setText("Create New Folder");
            save.setAlpha(.5f);
            save.setEnabled(false);
        }
        save.setOnClickListener(clicked -> {
            String name = edt.getText().toString().trim().replace("\n", "");
            if (name.isEmpty()) {
                edt.setError("Please fill out this field.");
                return;
            }
            if (name.length() > 256) {
                edt.setError("Words limit should be less than 256.");
                return;
            }
            dialog.cancel();
            onNameChosen(content, name, isFolder, position);
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(clicked -> dialog.cancel());
        dialog.show();
    }

    /**
     * The name given in showNameDialog: lists that offer the dialog create or rename with it.
     */
    public void onNameChosen(Content content, String name, boolean isFolder, int position) {
    }

    /**
     * An action sheet of the titles; callback gets the position of the one tapped.
     */
    public void showActionSheet(ItemClickCallback callback, String... titles) {
        ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
        for (String title : titles) {
            dialog.addSheetItem(new ActionItem(title, Color.parseColor("#007AFF")));
        }
        dialog.itemClickCallback = callback;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
        AppInfo.applyTabletDialogStyle(getActivity(), dialog);
        dialog.show();
    }

    /**
     * "Are you sure you want to delete what?" with one Delete entry (position 0) for callback.
     */
    public void confirmDelete(String what, ItemClickCallback callback) {
        ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
        dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
        dialog.setTitle("Are you sure you want to delete " + what, Color.parseColor("#8F8F8F"), 13.0F, false);
        dialog.itemClickCallback = callback;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18.0F, false);
        AppInfo.applyTabletDialogStyle(getActivity(), dialog);
        dialog.show();
    }
}
