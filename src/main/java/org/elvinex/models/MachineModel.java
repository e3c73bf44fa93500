/*
 * Describes one machine entry, the element type of LoginResponse.ag_list, parcelled as six strings
 * followed by three ints.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MachineModel implements Parcelable {

    public String ag_name;
    public String machineModel;
    public String IPAddr;
    public String LastAccessTime;
    public String BeingAccessStatus;
    public String display_name;
    public int ag_state;
    public int IsDisabled;
    public int type;

    /**
     * Reads in the same order writeToParcel writes; CREATOR calls this, including when
     * LoginResponse rebuilds ag_list.
     */
    public MachineModel(Parcel in) {
        ag_name = in.readString();
        machineModel = in.readString();
        IPAddr = in.readString();
        LastAccessTime = in.readString();
        BeingAccessStatus = in.readString();
        display_name = in.readString();
        ag_state = in.readInt();
        IsDisabled = in.readInt();
        type = in.readInt();
    }

    public MachineModel() {}

    public static final Creator<MachineModel> CREATOR = new Creator<MachineModel>() {
        @Override
        public MachineModel createFromParcel(Parcel in) {
            return new MachineModel(in);
        }

        @Override
        public MachineModel[] newArray(int size) {
            return new MachineModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing the order or count of writes here without mirroring it in the Parcel constructor
     * misaligns every later field, and also breaks LoginResponse, since its ag_list is read from
     * the same stream.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ag_name);
        dest.writeString(machineModel);
        dest.writeString(IPAddr);
        dest.writeString(LastAccessTime);
        dest.writeString(BeingAccessStatus);
        dest.writeString(display_name);
        dest.writeInt(ag_state);
        dest.writeInt(IsDisabled);
        dest.writeInt(type);
    }
}
