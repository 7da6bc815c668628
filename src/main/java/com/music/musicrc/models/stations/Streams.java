/*
 * Pairs a Station with the list of its Stream entries for Jackson JSON binding and Android
 * parceling, and keeps unknown JSON keys in an extra map as Stream does. The parcel holds the
 * station as a nested Parcelable, then the list written by writeList, then the extra map as a
 * count followed by key and value pairs. Both Parcel readers consume them in that order.
 */
package com.music.musicrc.models.stations;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "station",
    "streams"
})
public class Streams implements Parcelable, Serializable
{

    @JsonProperty("station")
    private Station station;
    @JsonProperty("streams")
    private List<Stream> streams = new ArrayList<Stream>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    public final static Parcelable.Creator<Streams> CREATOR = new Creator<Streams>() {

        @SuppressWarnings({
            "unchecked"
        })
        public Streams createFromParcel(Parcel in) {
            return new Streams(in);
        }

        public Streams[] newArray(int size) {
            return (new Streams[size]);
        }

    }
    ;

    // Reads the station first and the list second, matching writeToParcel. readList appends into
    // the empty list made by the field initializer, so the result holds only the parcelled
    // entries.
    protected Streams(Parcel in) {
        this.station = in.readParcelable(Station.class.getClassLoader());
        in.readList(this.streams, (Stream.class.getClassLoader()));
        int mapSize = in.readInt();
        this.additionalProperties = new HashMap<String, Object>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            Object value = in.readValue((Object.class.getClassLoader()));
            this.additionalProperties.put(key, value);
        }
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public Streams() {
    }

    @JsonProperty("station")
    public Station getStation() {
        return station;
    }

    @JsonProperty("station")
    public void setStation(Station station) {
        this.station = station;
    }

    @JsonProperty("streams")
    public List<Stream> getStreams() {
        return streams;
    }

    @JsonProperty("streams")
    public void setStreams(List<Stream> streams) {
        this.streams = streams;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the Station's class name and then lets the Station write its own
        // data with the same flags.
        dest.writeParcelable(station, flags);
        // writeList stores each Stream as a tagged value, which is why readList needs the Stream
        // class loader to rebuild the entries.
        dest.writeList(streams);
        dest.writeInt(additionalProperties.size());
        for (Map.Entry<String, Object> entry: additionalProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    public int describeContents() {
        return  0;
    }

    public void readFromParcel(Parcel in) {
        this.station = in.readParcelable(Station.class.getClassLoader());
        // Unlike the constructor, this swaps in a fresh list before reading, so the entries it
        // held before are dropped rather than added to.
        in.readList(this.streams = new ArrayList<Stream>(), (Stream.class.getClassLoader()));
        int mapSize = in.readInt();
        this.additionalProperties = new HashMap<String, Object>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            Object value = in.readValue((Object.class.getClassLoader()));
            this.additionalProperties.put(key, value);
        }
    }

}
