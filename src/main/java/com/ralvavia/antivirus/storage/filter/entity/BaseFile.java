/*
 * Common record for a media file: its id, title, path, size, folder, display name, modification
 * time and a selected flag. Identity comes from the path alone, and all fields can be written to a
 * Parcel and read back in the same order.
 */
package com.ralvavia.antivirus.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFile implements Parcelable {
    public long id;
    public String title;
    public String path;
    public long size;
    public String folder;
    public String displayName;
    public long dateModified;
    public boolean selected;

    /**
     * Two files are equal when their paths are equal, even if their subclasses differ. A
     * non-BaseFile argument throws ClassCastException, and a null argument or a null path throws
     * NullPointerException; both are caught and give false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        try {
            BaseFile that = (BaseFile) o;
            return this.path.equals(that.path);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Agrees with equals by hashing the path alone, so path must be non-null here.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight values, and createFromParcel reads them back in exactly this order. The
     * selected flag travels as a byte, 1 or 0.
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
    }

    public static final Parcelable.Creator<BaseFile> CREATOR
            = new Parcelable.Creator<BaseFile>() {
        public BaseFile createFromParcel(Parcel in) {
            BaseFile baseFile = new BaseFile();
            baseFile.id = in.readLong();
            baseFile.title = in.readString();
            baseFile.path = in.readString();
            baseFile.size = in.readLong();
            baseFile.folder = in.readString();
            baseFile.displayName = in.readString();
            baseFile.dateModified = in.readLong();
            baseFile.selected = in.readByte() != 0;
            return baseFile;
        }

        public BaseFile[] newArray(int size) {
            return new BaseFile[size];
        }
    };
}
