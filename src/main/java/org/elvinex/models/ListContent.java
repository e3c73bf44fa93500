/*
 * Directory listing that carries its path, parent, record count and Content entries, and can cross
 * components as a Parcel. Only totalRecords, path, parent and contents are parcelled, so inherited
 * BaseResponse fields reset on the far side.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListContent extends BaseResponse implements Parcelable {
    public int totalRecords;
    public String path;
    public String parent;
    /**
     * Starts as an empty list so the count methods work on a fresh instance; the Parcel
     * constructor replaces it.
     */
    public List<Content> contents = new ArrayList<>();

    public ListContent(Parcel in) {
        totalRecords = in.readInt();
        path = in.readString();
        parent = in.readString();
        contents = in.createTypedArrayList(Content.CREATOR);
    }

    public ListContent() {

    }

    public static final Creator<ListContent> CREATOR = new Creator<ListContent>() {
        @Override
        public ListContent createFromParcel(Parcel in) {
            return new ListContent(in);
        }

        @Override
        public ListContent[] newArray(int size) {
            return new ListContent[size];
        }
    };

    /**
     * Counts entries whose isFolder is false; with one folder among three entries this returns 2
     * and folderCount returns 1, and the two always sum to contents.size().
     */
    public int filesCount() {
        int count = 0;
        for (int i = 0; i < contents.size(); i++) {
            if (!contents.get(i).isFolder) {
                count = count + 1;
            }
        }
        return count;
    }

    public int folderCount() {
        int count = 0;
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).isFolder) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalRecords);
        dest.writeString(path);
        dest.writeString(parent);
        dest.writeTypedList(contents);
    }
}
