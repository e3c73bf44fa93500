package app.handlers;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.MachineModel;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class ComputerActionListener implements ItemClickCallback {

    public final MachineModel model;
    public final int position;
    public final ComputerListActivity activity;

    public ComputerActionListener(ComputerListActivity activity, MachineModel model, int position) {
        this.activity = activity;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position) {
            case 0: ComputerListActivity.showRenameDialog(activity, model, this.position); break;
            case 1:
                if(model.IsDisabled==0)
                    ComputerListActivity.showDisableDialog(activity, model, this.position);
                else
                    ComputerListActivity.toggleMachineDisabled(activity, model, this.position);
                break;
            case 2: ComputerListActivity.showRemoveDialog(activity, model, this.position); break;
        }
    }
}
