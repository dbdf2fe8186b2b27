/*
 * Video entry that adds a duration and a resolution to BaseFile's fields and carries all of them
 * across a Parcel. VideoActivity builds its list from these objects and matches selections between
 * loads through the path-based equality they inherit.
 */
package com.ralvavia.antivirus.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFile extends BaseFile implements Parcelable {

    public long duration;
    public String resolution;                                                       // 分辨率

    public VideoFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes BaseFile's eight values first, then duration, then resolution. createFromParcel reads
     * back in exactly this order.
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
        dest.writeLong(duration);
        dest.writeString(resolution);
    }

    /**
     * Rebuilds a VideoFile field by field, reading duration and resolution after the selected
     * byte.
     */
    public static final Parcelable.Creator<VideoFile> CREATOR
            = new Parcelable.Creator<VideoFile>() {
        public VideoFile createFromParcel(Parcel in) {
            VideoFile baseFile = new VideoFile();
            baseFile.id = in.readLong();
            baseFile.title = in.readString();
            baseFile.path = in.readString();
            baseFile.size = in.readLong();
            baseFile.folder = in.readString();
            baseFile.displayName = in.readString();
            baseFile.dateModified = in.readLong();
            baseFile.selected = in.readByte() != 0;
            baseFile.duration = in.readLong();
            baseFile.resolution = in.readString();
            return baseFile;
        }

        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
