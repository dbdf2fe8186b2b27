/*
 * Image entry that adds an orientation to BaseFile's fields and carries all of them across a
 * Parcel.
 */
package com.ralvavia.antivirus.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFile extends BaseFile implements Parcelable {
    public int orientation;

    public ImageFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Repeats BaseFile's eight values in the same order and then appends orientation as an int.
     * createFromParcel must read in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(folder);
        dest.writeString(displayName);
        dest.writeLong(dateModified);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(orientation);
    }

    /**
     * Rebuilds an ImageFile field by field, reading orientation last, to match writeToParcel.
     */
    public static final Parcelable.Creator<ImageFile> CREATOR
            = new Parcelable.Creator<ImageFile>() {
        public ImageFile createFromParcel(Parcel in) {
            ImageFile baseFile = new ImageFile();
            baseFile.id = in.readLong();
            baseFile.title = in.readString();
            baseFile.path = in.readString();
            baseFile.size = in.readLong();
            baseFile.folder = in.readString();
            baseFile.displayName = in.readString();
            baseFile.dateModified = in.readLong();
            baseFile.selected = in.readByte() != 0;
            baseFile.orientation = in.readInt();
            return baseFile;
        }

        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
