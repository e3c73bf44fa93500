// Stand-in for the droidninja FilePicker library (not served by any registry): only the members this
// app calls. Sets the picker options in PickerManager and starts FilePickerActivity, which returns
// the picked Uris under FilePickerConst.KEY_SELECTED_MEDIA / KEY_SELECTED_DOCS.
package droidninja.filepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class FilePickerBuilder {

    private int pickerType = FilePickerConst.MEDIA_PICKER;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** Starts a new pick: clears the earlier settings and selection, then sets the limit. */
    public FilePickerBuilder setMaxCount(int maxCount) {
        PickerManager.INSTANCE.reset();
        PickerManager.INSTANCE.setMaxCount(maxCount);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        PickerManager.INSTANCE.setTheme(theme);
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        PickerManager.INSTANCE.setTitle(title);
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean status) {
        PickerManager.INSTANCE.setShowImages(status);
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean status) {
        PickerManager.INSTANCE.setShowVideos(status);
        return this;
    }

    public FilePickerBuilder showGifs(boolean status) {
        PickerManager.INSTANCE.setShowGif(status);
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean status) {
        PickerManager.INSTANCE.enableSelectAll(status);
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean status) {
        PickerManager.INSTANCE.setEnableCamera(status);
        return this;
    }

    public FilePickerBuilder showFolderView(boolean status) {
        PickerManager.INSTANCE.setShowFolderView(status);
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        PickerManager.INSTANCE.setOrientation(orientation);
        return this;
    }

    public void pickPhoto(Activity context) {
        pickPhoto(context, FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickPhoto(Activity context, int requestCode) {
        pickerType = FilePickerConst.MEDIA_PICKER;
        if (canStart(context)) {
            context.startActivityForResult(pickerIntent(context), requestCode);
        }
    }

    public void pickPhoto(Fragment context, int requestCode) {
        pickerType = FilePickerConst.MEDIA_PICKER;
        if (context.getContext() != null && canStart(context.getContext())) {
            context.startActivityForResult(pickerIntent(context.getContext()), requestCode);
        }
    }

    public void pickFile(Activity context, int requestCode) {
        pickerType = FilePickerConst.DOC_PICKER;
        if (canStart(context)) {
            context.startActivityForResult(pickerIntent(context), requestCode);
        }
    }

    public void pickFile(Fragment context, int requestCode) {
        pickerType = FilePickerConst.DOC_PICKER;
        if (context.getContext() != null && canStart(context.getContext())) {
            context.startActivityForResult(pickerIntent(context.getContext()), requestCode);
        }
    }

    private Intent pickerIntent(Context context) {
        return new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerConst.EXTRA_PICKER_TYPE, pickerType);
    }

    /** Like the library: without storage permission it only says so. */
    private static boolean canStart(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "Storage permission is needed to pick files", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
