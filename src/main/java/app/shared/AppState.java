/*
 * Holds shared state in the single enum constant INSTANCE, whose public fields any code may read
 * or write. The list content and the pending URIs are handed over once: a setter stores the value,
 * the has method reports whether one is waiting, and the take method returns it and clears the
 * field. The aliases at the bottom map other call names onto these same steps.
 */
package app.shared;

import android.net.Uri;

import com.amir.downloadmanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.GalleryModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.UploadsContent;

public enum AppState {
    INSTANCE;

    public List<GalleryModel> galleryItems;
    public List<FileItem> downloads;
    public List<UploadsContent> uploads;
    public ListContent nextListContent;
    public List<ListContent> listHistory;

    public ListContent listContent;
    public ArrayList<Uri> pendingUris;

    public static void setListContent(ListContent listContent) {
        AppState.INSTANCE.listContent = listContent;
    }
    
    public static void setNextListContent(ListContent listContent) {
        AppState.INSTANCE.nextListContent = listContent;
    }
    
    /**
     * Returns null when nothing was set or when the value was already taken. Clearing the field
     * keeps a second reader from getting the same content.
     */
    public static ListContent takeListContent() {
        AppState instance = AppState.INSTANCE;
        ListContent content = instance.listContent;
        instance.listContent = null;
        return content;
    }

    public static boolean hasListContent() {
        return AppState.INSTANCE.listContent != null;
    }

    public static ArrayList<Uri> takePendingUris() {
        AppState instance = AppState.INSTANCE;
        ArrayList<Uri> uris = instance.pendingUris;
        instance.pendingUris = null;
        return uris;
    }

    public static boolean hasPendingUris() {
        return AppState.INSTANCE.pendingUris != null;
    }

    // Other names the callers use for the members above.

    public static boolean hasCurrentList() {
        return hasListContent();
    }

    /**
     * Despite its name this consumes the content, so a second call returns null until something is
     * set again.
     */
    public static ListContent getCurrentList() {
        return takeListContent();
    }

    public static void setCurrentListContent(ListContent listContent) {
        setListContent(listContent);
    }

    /**
     * Writes listContent, not nextListContent.
     */
    public static void setCurrentChunk(ListContent listContent) {
        setListContent(listContent);
    }
}
