/*
 * Holds what a lookup returns for one MBoni address code and carries it between components as a
 * Parcelable. Gson fills the fields by their exact names, which is why error_code keeps its
 * underscore. The Parcel constructor and writeToParcel must read and write the six fields in the
 * same order.
 */
package com.torsara.mboni.api.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An MBoni address code as getCodeInfo returns it. Gson fills it by field name; it travels back to
 * the caller as a Parcelable. An unknown code comes back with a negative error_code only.
 */
public class CodeMBoniResult implements Parcelable {
    public static final int UNKNOWN_CODE = -1;

    private String uniqueCode;
    private String geoCode;
    private String description;
    private ArrayList<String> photos;
    private String audio;
    private int error_code;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side only would
     * shift every later value, for example handing the audio string to description.
     */
    protected CodeMBoniResult(Parcel in) {
        uniqueCode = in.readString();
        geoCode = in.readString();
        description = in.readString();
        // Pairs with writeStringList below. A null list written there comes back as null here, not
        // as an empty list.
        photos = in.createStringArrayList();
        audio = in.readString();
        error_code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueCode);
        dest.writeString(geoCode);
        dest.writeString(description);
        dest.writeStringList(photos);
        dest.writeString(audio);
        dest.writeInt(error_code);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this factory through a public static field that must be named CREATOR; without
     * it a parcelled result cannot be rebuilt.
     */
    public static final Creator<CodeMBoniResult> CREATOR = new Creator<CodeMBoniResult>() {
        @Override
        public CodeMBoniResult createFromParcel(Parcel in) {
            return new CodeMBoniResult(in);
        }

        @Override
        public CodeMBoniResult[] newArray(int size) {
            return new CodeMBoniResult[size];
        }
    };

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getGeoCode() {
        return geoCode;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public String getAudio() {
        return audio;
    }

    public int getError_code() {
        return error_code;
    }
}
