package org.elvinex.picker;

import android.app.Activity;
import android.content.Intent;

import droidninja.filepicker.FilePickerActivity;
import droidninja.filepicker.PickerManager;

import app.shared.AppState;

import java.util.ArrayList;

/**
 * The media picker for uploads, configured by the caller through PickerManager (media type 17 in
 * "EXTRA_PICKER_TYPE"). Besides the picker's own result, the picked URIs are left in
 * AppState.pendingUris, where the caller takes them on RESULT_OK.
 */
public class DashboardFilePickerActivity extends FilePickerActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            AppState.INSTANCE.pendingUris = new ArrayList<>(PickerManager.INSTANCE.getSelectedPhotos());
        }
    }
}
