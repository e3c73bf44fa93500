package org.elvinex.picker;

/**
 * The media picker opened from a folder list to upload into that folder. It works like the
 * dashboard's: the picked URIs are left in AppState.pendingUris with a RESULT_OK result.
 */
public class MyFilePickerActivity extends DashboardFilePickerActivity {
}
