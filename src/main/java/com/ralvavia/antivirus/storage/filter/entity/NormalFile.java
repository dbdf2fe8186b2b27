/*
 * Plain file entry that adds an extension string to BaseFile's fields and carries all of them
 * across a Parcel.
 */
package com.ralvavia.antivirus.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFile extends BaseFile implements Parcelable {
    public String extension;

    public NormalFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Repeats BaseFile's eight values in order and then writes extension. Reading must follow the
     * same sequence.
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
        dest.writeString(extension);
    }

    /**
     * Rebuilds a NormalFile, reading extension after the selected byte, to match writeToParcel.
     */
    public static final Parcelable.Creator<NormalFile> CREATOR
            = new Parcelable.Creator<NormalFile>() {
        public NormalFile createFromParcel(Parcel in) {
            NormalFile baseFile = new NormalFile();
            baseFile.id = in.readLong();
            baseFile.title = in.readString();
            baseFile.path = in.readString();
            baseFile.size = in.readLong();
            baseFile.folder = in.readString();
            baseFile.displayName = in.readString();
            baseFile.dateModified = in.readLong();
            baseFile.selected = in.readByte() != 0;
            baseFile.extension = in.readString();
            return baseFile;
        }

        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
