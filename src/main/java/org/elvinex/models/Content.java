/*
 * File or folder entry that Android can pass between components as a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them: seven strings, three
 * flag bytes, then size and is_hidden.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Content implements Parcelable {


    public String name;
    public String creationTime;
    public String lastAccessTime;
    public String lastWriteTime;
    public String attributes;
    public String path;
    public String fileType;
    public boolean isFolder;
    public boolean isHeader;
    public long size;
    public int is_hidden = 0;
    public boolean isActive = false;
    /**
     * isPlaying and isFromGallery are never written to the Parcel, so a copy rebuilt by CREATOR
     * has both false.
     */
    public boolean isPlaying = false;
    public boolean isFromGallery = false;

    public Content() {

    }

    public Content(Parcel in) {
        name = in.readString();
        creationTime = in.readString();
        lastAccessTime = in.readString();
        lastWriteTime = in.readString();
        attributes = in.readString();
        path = in.readString();
        fileType = in.readString();
        // Booleans travel as one byte each; any non-zero byte reads back as true.
        isFolder = in.readByte() != 0;
        isHeader = in.readByte() != 0;
        isActive = in.readByte() != 0;
        size = in.readLong();
        is_hidden = in.readInt();
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(creationTime);
        dest.writeString(lastAccessTime);
        dest.writeString(lastWriteTime);
        dest.writeString(attributes);
        dest.writeString(path);
        dest.writeString(fileType);
        dest.writeByte((byte) (isFolder ? 1 : 0));
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeLong(size);
        dest.writeInt(is_hidden);
    }
}
