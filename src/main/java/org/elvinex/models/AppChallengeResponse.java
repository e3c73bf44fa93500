/*
 * Response carrying resp_data that can travel in a Parcel; only resp_data is written and read, so
 * inherited resp_code and resp_msg come back as 0 and null after a round trip.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AppChallengeResponse extends BaseAppResponse implements Parcelable {
    public String resp_data;


    public AppChallengeResponse(Parcel in) {
        resp_data = in.readString();
    }

    public AppChallengeResponse() {}

    /**
     * Android rebuilds instances through this CREATOR, which hands the Parcel to the Parcel
     * constructor.
     */
    public static final Creator<AppChallengeResponse> CREATOR = new Creator<AppChallengeResponse>() {
        @Override
        public AppChallengeResponse createFromParcel(Parcel in) {
            return new AppChallengeResponse(in);
        }

        @Override
        public AppChallengeResponse[] newArray(int size) {
            return new AppChallengeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resp_data);
    }
}
