/*
 * Maps a station's data block: a success flag, a Streams result, and any unknown JSON keys kept in
 * additionalProperties through the Jackson any-setter and any-getter. NON_NULL leaves null fields
 * out of JSON output. In a parcel, success goes through writeValue so a null Boolean survives the
 * trip, and result goes through writeParcelable, so Streams must be Parcelable with its own
 * CREATOR. The parcel constructor and readFromParcel both read back in the write order.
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
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "success",
        "result"
})
public class Data implements Parcelable, Serializable {

    @JsonProperty("success")
    private Boolean success;
    @JsonProperty("result")
    private Streams result;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Data() {
    }

    protected Data(Parcel in) {
        // readValue gives back a Boolean or null, and the cast keeps that as it is.
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        result = in.readParcelable(Streams.class.getClassLoader());
        int propertyCount = in.readInt();
        // For example, a stored count of 2 leads to two key reads, each followed by its value.
        additionalProperties = new HashMap<>(propertyCount);
        if (propertyCount > 0) {
            for (int i = 0; i < propertyCount; i++) {
                String key = in.readString();
                // Values come back as whatever types writeValue stored, so nested maps or lists
                // return as their general Parcel forms.
                Object value = in.readValue(Object.class.getClassLoader());
                additionalProperties.put(key, value);
            }
        }
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    /**
     *
     * @return
     * The success
     */
    @JsonProperty("success")
    public Boolean getSuccess() {
        return success;
    }

    /**
     *
     * @param success
     * The success
     */
    @JsonProperty("success")
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     *
     * @return
     * The result
     */
    @JsonProperty("result")
    public Streams getResult() {
        return result;
    }

    /**
     *
     * @param result
     * The result
     */
    @JsonProperty("result")
    public void setResult(Streams result) {
        this.result = result;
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
        // The write order is success, result, the extra-property count, then each key and its
        // value. Both readers follow this order.
        dest.writeValue(success);
        // Writes the Streams class name before its contents, so a null result is read back as
        // null.
        dest.writeParcelable(result, flags);

        int propertyCount = additionalProperties.size();
        dest.writeInt(propertyCount);
        if (additionalProperties != null) {
            for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }
    }

    // Rereads the same layout into an existing instance, replacing the extras map with a new one.
    public void readFromParcel(Parcel in){
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        result = in.readParcelable(Streams.class.getClassLoader());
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
