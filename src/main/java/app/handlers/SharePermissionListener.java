package app.handlers;

import android.widget.ImageView;

import com.idrive.elvinex.R;

import app.callback.DataConsumer;

import org.elvinex.activities.ShareScreenActivity;

public class SharePermissionListener implements DataConsumer<String> {

    public final ShareScreenActivity activity;

    public SharePermissionListener(ShareScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String s) {
        activity.accessType = s;
        if(s.equals("CAN_EDIT")){
            ImageView imageView = activity.findViewById(R.id.edit_dropdown);
            imageView.setImageResource(R.drawable.edit_dropdown);
        }else if(s.equals("CAN_VIEW")){
            ImageView imageView = activity.findViewById(R.id.edit_dropdown);
            imageView.setImageResource(R.drawable.can_view_dropdown);
        }
        activity.validateAndShare(false);
    }
}
