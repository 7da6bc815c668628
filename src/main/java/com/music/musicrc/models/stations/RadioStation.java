/*
 * Maps one radio station: a name, an image reference, and a nested Data block, with unknown JSON
 * keys kept in additionalProperties through the Jackson any-setter and any-getter. NON_NULL leaves
 * null fields out of JSON output. The parcel layout is name, image, data, the count of extras, and
 * then each key and value. The parcel constructor and readFromParcel read in that same order.
 * Country parcels contain a list of these, so a change to this layout also changes how Country's
 * station list is read back.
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
        "name",
        "image",
        "data"
})
public class RadioStation implements Parcelable, Serializable {

    @JsonProperty("name")
    private String name;
    @JsonProperty("image")
    private String image;
    // Nested block holding the station's success flag and stream result.
    @JsonProperty("data")
    private Data data;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public RadioStation() {
    }

    protected RadioStation(Parcel in) {
        name = in.readString();
        image = in.readString();
        // Data is rebuilt through its own CREATOR, found through its class loader, and a null
        // written here reads back as null.
        data = in.readParcelable(Data.class.getClassLoader());
        int propertyCount = in.readInt();
        // Sized from the stored count. A count of zero leaves the map empty and skips the loop.
        additionalProperties = new HashMap<>(propertyCount);
        if (propertyCount > 0) {
            for (int i = 0; i < propertyCount; i++) {
                String key = in.readString();
                Object value = in.readValue(Object.class.getClassLoader());
                additionalProperties.put(key, value);
            }
        }
    }

    public static final Creator<RadioStation> CREATOR = new Creator<RadioStation>() {
        @Override
        public RadioStation createFromParcel(Parcel in) {
            return new RadioStation(in);
        }

        @Override
        public RadioStation[] newArray(int size) {
            return new RadioStation[size];
        }
    };

    /**
     *
     * @return
     * The name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The image
     */
    @JsonProperty("image")
    public String getImage() {
        return image;
    }

    /**
     *
     * @param image
     * The image
     */
    @JsonProperty("image")
    public void setImage(String image) {
        this.image = image;
    }

    /**
     *
     * @return
     * The data
     */
    @JsonProperty("data")
    public Data getData() {
        return data;
    }

    /**
     *
     * @param data
     * The data
     */
    @JsonProperty("data")
    public void setData(Data data) {
        this.data = data;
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
        dest.writeString(name);
        dest.writeString(image);
        // The nested Data writes its own fields and extras inside this parcel before the station's
        // extras follow.
        dest.writeParcelable(data, flags);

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

    // Rereads the same layout into an existing instance, replacing the data object and the extras
    // map.
    public void readFromParcel(Parcel in){
        name = in.readString();
        image = in.readString();
        data = in.readParcelable(Data.class.getClassLoader());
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
