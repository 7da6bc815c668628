/*
 * Station is an empty type that can travel both as a Parcel and as Serializable. The parcel
 * constructor reads nothing and writeToParcel writes nothing, so a round trip yields a new empty
 * Station.
 */
package com.music.musicrc.models.stations;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Station block of a stream result. Nothing reads its fields, so it carries none.
 */
public class Station implements Parcelable, Serializable {

    public Station() {
    }

    protected Station(Parcel in) {
    }

    /**
     * Parcelable needs CREATOR to rebuild instances. newArray returns an array of nulls of the
     * given size.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
