/*
 * Maps a country entry of station JSON: a name, a flag, and its radio stations. Jackson fills the
 * three named properties, sends any other key to setAdditionalProperty, and writes those extras
 * back out through getAdditionalProperties. NON_NULL leaves out null fields when writing JSON. The
 * parcel layout is country, flag, the station list, the count of extras, and then each key and
 * value. The parcel constructor and readFromParcel both read in that same order.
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
        "country",
        "flag",
        "radio_stations"
})
public class Country implements Parcelable, Serializable {

    @JsonProperty("country")
    private String country;
    @JsonProperty("flag")
    private String flag;
    @JsonProperty("radio_stations")
    private List<RadioStation> radioStations = new ArrayList<RadioStation>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Country() {
    }

    protected Country(Parcel in) {
        country = in.readString();
        flag = in.readString();
        // Fills a fresh list, rebuilding each station through RadioStation's CREATOR, which is
        // looked up with that class loader.
        in.readList(radioStations = new ArrayList<>(), RadioStation.class.getClassLoader());
        int propertyCount = in.readInt();
        // Sized from the stored count. A count of zero leaves the map empty and skips the loop.
        additionalProperties = new HashMap<>(propertyCount);
        if (propertyCount > 0) {
            for (int i = 0; i < propertyCount; i++) {
                String key = in.readString();
                // Values can be any type that Parcel.writeValue supports, such as strings,
                // numbers, lists or maps, and an unsupported value makes the write fail.
                Object value = in.readValue(Object.class.getClassLoader());
                additionalProperties.put(key, value);
            }
        }
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    /**
     *
     * @return
     * The country
     */
    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    /**
     *
     * @param country
     * The country
     */
    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     *
     * @return
     * The flag
     */
    @JsonProperty("flag")
    public String getFlag() {
        return flag;
    }

    /**
     *
     * @param flag
     * The flag
     */
    @JsonProperty("flag")
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     *
     * @return
     * The radioStations
     */
    @JsonProperty("radio_stations")
    public List<RadioStation> getRadioStations() {
        return radioStations;
    }

    /**
     *
     * @param radioStations
     * The radio_stations
     */
    @JsonProperty("radio_stations")
    public void setRadioStations(List<RadioStation> radioStations) {
        this.radioStations = radioStations;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the value stored before it.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(flag);
        // Writes each station with writeValue, which records the Parcelable class name so that
        // readList can rebuild it.
        dest.writeList(radioStations);
        // Writes the number of extra properties, then each key and its value in map iteration order.
        int propertyCount = additionalProperties.size();
        dest.writeInt(propertyCount);
        if (additionalProperties != null) {
            for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }
    }

    // Rereads the same layout into an existing instance, replacing the station list and the extras
    // map with new objects.
    public void readFromParcel(Parcel in){
        country = in.readString();
        flag = in.readString();
        in.readList(radioStations = new ArrayList<>(), RadioStation.class.getClassLoader());
        int propertyCount = in.readInt();
        additionalProperties = new HashMap<>(propertyCount);
        if (propertyCount > 0) {
            for (int i = 0; i < propertyCount; i++) {
                String key = in.readString();
                Object value = in.readValue(Object.class.getClassLoader());
                additionalProperties.put(key, value);
            }
        }
    }

}
