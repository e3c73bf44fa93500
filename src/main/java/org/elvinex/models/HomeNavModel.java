/*
 * Keyed on/off option with an optional title, sent through a Parcel as key, title, then val as one
 * byte.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

/*
Model class for Home Options List
 */

public class HomeNavModel implements Parcelable {
    public String key;
    public String title;
    public boolean val;

    public HomeNavModel(Parcel in) {
        key = in.readString();
        title = in.readString();
        val = in.readByte() != 0;
    }

    /**
     * Android rebuilds items through CREATOR and the Parcel constructor, which reads the same
     * three values in write order.
     */
    public static final Creator<HomeNavModel> CREATOR = new Creator<HomeNavModel>() {
        @Override
        public HomeNavModel createFromParcel(Parcel in) {
            return new HomeNavModel(in);
        }

        @Override
        public HomeNavModel[] newArray(int size) {
            return new HomeNavModel[size];
        }
    };

    /**
     * Leaves title null; writeString and readString carry null, so such an item still round-trips
     * with title null.
     */
    public HomeNavModel(String key, boolean val) {
        this.key = key;
        this.val = val;
    }

    public HomeNavModel(String key, boolean val, String title) {
        this.key = key;
        this.val = val;
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeByte((byte) (val ? 1 : 0));
    }
}
