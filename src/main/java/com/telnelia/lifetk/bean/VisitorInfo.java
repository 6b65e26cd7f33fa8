/*
 * Holds one visitor record and implements Parcelable so it can travel in an Intent or Bundle
 * between components. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, because a Parcel is read back by position. CREATOR is how the framework reaches that
 * constructor.
 */
package com.telnelia.lifetk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorInfo implements Parcelable {

    /**
     * userNo, clientSex and clientAge are typed Object and are not written to the Parcel, so a
     * copy rebuilt from a Parcel has them null.
     */
    public Object userNo;
    public String clientMobile;
    public int clientStatus;
    public int state;
    public String clientID;
    public String clientAddr;
    public Object clientSex;
    public String clientNo;
    public int id;
    public String clientName;
    public Object clientAge;
    public String datetime;
    public int clientType;
    public String clientIcon;
    public String visitNo;
    /**
     * Visit count; both adapters show it and treat 2 or more as a repeat visit.
     */
    public int vCount;
    public String giftNo;
    public String giftName;

    public VisitorInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field has to go in at the
     * same position in both.
     */
    protected VisitorInfo(Parcel in) {
        clientMobile = in.readString();
        clientStatus = in.readInt();
        state = in.readInt();
        clientID = in.readString();
        clientAddr = in.readString();
        clientNo = in.readString();
        id = in.readInt();
        clientName = in.readString();
        datetime = in.readString();
        clientType = in.readInt();
        clientIcon = in.readString();
        visitNo = in.readString();
        vCount = in.readInt();
        giftNo = in.readString();
        giftName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientMobile);
        dest.writeInt(clientStatus);
        dest.writeInt(state);
        dest.writeString(clientID);
        dest.writeString(clientAddr);
        dest.writeString(clientNo);
        dest.writeInt(id);
        dest.writeString(clientName);
        dest.writeString(datetime);
        dest.writeInt(clientType);
        dest.writeString(clientIcon);
        dest.writeString(visitNo);
        dest.writeInt(vCount);
        dest.writeString(giftNo);
        dest.writeString(giftName);
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisitorInfo> CREATOR = new Creator<VisitorInfo>() {
        @Override
        public VisitorInfo createFromParcel(Parcel in) {
            return new VisitorInfo(in);
        }

        @Override
        public VisitorInfo[] newArray(int size) {
            return new VisitorInfo[size];
        }
    };
}
