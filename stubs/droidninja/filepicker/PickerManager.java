// Stand-in for the droidninja FilePicker library (not served by any registry): only the members this
// app and the other FilePicker stand-ins use. The picker settings FilePickerBuilder sets and
// FilePickerActivity reads, and the Uris picked last (one shared instance, like the library's object).
package droidninja.filepicker;

import android.content.pm.ActivityInfo;
import android.net.Uri;

import java.util.ArrayList;

public final class PickerManager {

    public static final PickerManager INSTANCE = new PickerManager();

    private int maxCount = FilePickerConst.DEFAULT_MAX_COUNT;
    private boolean showImages = true;
    private boolean showVideos;
    private boolean showGif;
    private boolean showSelectAll;
    private boolean enableCamera = true;
    private boolean showFolderView = true;
    private int theme;
    private String title;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private final ArrayList<Uri> selectedPhotos = new ArrayList<>();
    private final ArrayList<Uri> selectedFiles = new ArrayList<>();

    private PickerManager() {
    }

    /** Back to the defaults, with no selection. */
    public void reset() {
        maxCount = FilePickerConst.DEFAULT_MAX_COUNT;
        showImages = true;
        showVideos = false;
        showGif = false;
        showSelectAll = false;
        enableCamera = true;
        showFolderView = true;
        theme = 0;
        title = null;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        selectedPhotos.clear();
        selectedFiles.clear();
    }

    /** -1 (DEFAULT_MAX_COUNT) means no limit. */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean showImages() {
        return showImages;
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    public boolean showVideo() {
        return showVideos;
    }

    public void setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public boolean hasSelectAll() {
        return showSelectAll;
    }

    public void enableSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
    }

    public boolean isShowFolderView() {
        return showFolderView;
    }

    public void setShowFolderView(boolean showFolderView) {
        this.showFolderView = showFolderView;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ArrayList<Uri> getSelectedPhotos() {
        return selectedPhotos;
    }

    public ArrayList<Uri> getSelectedFiles() {
        return selectedFiles;
    }
}
