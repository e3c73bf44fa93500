// Stand-in for the droidninja FilePicker library (not served by any registry): the picker screen.
// Instead of the library's own gallery it opens the system document picker (ACTION_OPEN_DOCUMENT,
// or ACTION_GET_CONTENT where that is missing) for the types PickerManager allows, and returns the
// picked Uris with RESULT_OK under FilePickerConst.KEY_SELECTED_MEDIA (media picker) or
// KEY_SELECTED_DOCS (document picker); they are also kept in PickerManager.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    private static final int REQUEST_SYSTEM_PICKER = 0x5e1;

    private int pickerType = FilePickerConst.MEDIA_PICKER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PickerManager manager = PickerManager.INSTANCE;
        if (manager.getTheme() != 0) {
            setTheme(manager.getTheme());
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(manager.getOrientation());
        if (manager.getTitle() != null) {
            setTitle(manager.getTitle());
        }
        pickerType = getIntent().getIntExtra(FilePickerConst.EXTRA_PICKER_TYPE, FilePickerConst.MEDIA_PICKER);
        if (savedInstanceState == null) {
            openSystemPicker();
        }
    }

    private void openSystemPicker() {
        String[] types = mimeTypes();
        Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE);
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        for (Intent intent : new Intent[]{open, get}) {
            intent.setType(types.length == 1 ? types[0] : "*/*");
            if (types.length > 1) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PickerManager.INSTANCE.getMaxCount() != 1);
        }
        try {
            startActivityForResult(open, REQUEST_SYSTEM_PICKER);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(get, REQUEST_SYSTEM_PICKER);
            } catch (ActivityNotFoundException e2) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private String[] mimeTypes() {
        if (pickerType == FilePickerConst.DOC_PICKER) {
            return new String[]{"*/*"};
        }
        PickerManager manager = PickerManager.INSTANCE;
        if (manager.showImages() && manager.showVideo()) {
            return new String[]{"image/*", "video/*"};
        }
        return new String[]{manager.showVideo() ? "video/*" : "image/*"};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICKER) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int max = PickerManager.INSTANCE.getMaxCount();
        ArrayList<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        while (max > 0 && picked.size() > max) {
            picked.remove(picked.size() - 1);
        }
        returnData(picked);
    }

    /** Ends the picker with the picked Uris. */
    protected void returnData(ArrayList<Uri> paths) {
        boolean media = pickerType != FilePickerConst.DOC_PICKER;
        ArrayList<Uri> selected = media ? PickerManager.INSTANCE.getSelectedPhotos() : PickerManager.INSTANCE.getSelectedFiles();
        selected.clear();
        selected.addAll(paths);
        Intent result = new Intent();
        result.putParcelableArrayListExtra(media ? FilePickerConst.KEY_SELECTED_MEDIA : FilePickerConst.KEY_SELECTED_DOCS, paths);
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, result);
        finish();
    }
}
