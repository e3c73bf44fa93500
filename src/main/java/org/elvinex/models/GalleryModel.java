/*
 * Holds one gallery image's path, folder and two date strings.
 */
package org.elvinex.models;

/*
Model class of Gallery Fragment
 */

public class GalleryModel {

    public String dateAdded;         //Date Added of Images
    public String filePath;          //File Path of Images
    public String folderName;
    public String dateTaken;

    /**
     * Arguments map in order to filePath, folderName, dateAdded and dateTaken.
     */
    public GalleryModel(String file, String folder, String date_added, String date_taken) {
        filePath = file;
        folderName = folder;
        dateAdded = date_added;
        dateTaken = date_taken;
    }
}
