/*
 * Audio entry that adds a duration to BaseFile's fields and carries all of them across a Parcel.
 */
package com.ralvavia.antivirus.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFile extends BaseFile implements Parcelable {

    public long duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field for field. The shared fields come
        // first and duration comes last.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(folder);
        dest.writeString(displayName);
        dest.writeLong(dateModified);
        // A Parcel here carries the flag as a byte: 1 for selected, 0 otherwise.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(duration);
    }

    /**
     * Rebuilds an AudioFile, not a BaseFile, so the duration read at the end has a field to go in.
     */
    public static final Parcelable.Creator<AudioFile> CREATOR
            = new Parcelable.Creator<AudioFile>() {
        public AudioFile createFromParcel(Parcel in) {
            AudioFile audioFile = new AudioFile();
            audioFile.id = in.readLong();
            audioFile.title = in.readString();
            audioFile.path = in.readString();
            audioFile.size = in.readLong();
            audioFile.folder = in.readString();
            audioFile.displayName = in.readString();
            audioFile.dateModified = in.readLong();
            audioFile.selected = in.readByte() != 0;
            audioFile.duration = in.readLong();
            return audioFile;
        }

        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}
