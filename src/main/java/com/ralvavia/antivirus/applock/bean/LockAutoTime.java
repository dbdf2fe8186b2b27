/*
 * Holds an auto-lock choice as a title and a duration in milliseconds, and lets it pass between
 * components as a Parcelable.
 */
package com.ralvavia.antivirus.applock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An auto-lock interval: its title and how long an unlocked app stays open without the pattern.
 */
public class LockAutoTime implements Parcelable {
    public String title;
    public long milliseconds;

    public LockAutoTime(String title, long milliseconds) {
        this.title = title;
        this.milliseconds = milliseconds;
    }

    /**
     * Reads the fields back in the same order writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    protected LockAutoTime(Parcel in) {
        title = in.readString();
        milliseconds = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(milliseconds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel in) {
            return new LockAutoTime(in);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };
}
