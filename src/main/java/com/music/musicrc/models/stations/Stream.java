/*
 * Holds one stream entry of a station as Jackson maps it from JSON, and carries it between Android
 * components as a Parcelable. Jackson fills the seven named fields through the annotated setters
 * and sends every other key to setAdditionalProperty, so unknown keys survive a read and are
 * written back out by getAdditionalProperties. writeToParcel and both Parcel readers must handle
 * the fields in one fixed order, followed by a count and then key and value pairs for the extra
 * map.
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

/**
 * Null fields such as an unset mediaType, mime or url are left out of the JSON output, while the
 * int and boolean fields are always written, as 0 or false when unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "isContainer",
    "mediaType",
    "mime",
    "posX",
    "posY",
    "url"
})
public class Stream implements Parcelable, Serializable
{

    @JsonProperty("id")
    private int id;
    @JsonProperty("isContainer")
    private boolean isContainer;
    @JsonProperty("mediaType")
    private String mediaType;
    @JsonProperty("mime")
    private String mime;
    @JsonProperty("posX")
    private int posX;
    @JsonProperty("posY")
    private int posY;
    // A new Stream holds no url until a setter or the parser sets one. JSON without a "url" key
    // leaves it null.
    @JsonProperty("url")
    private String url;
    // Collects JSON keys that have no matching field. JsonIgnore keeps the map itself from
    // becoming a property, but the any-getter writes its entries back out. Both Parcel readers
    // replace it with a new map sized to the stored count.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Android uses this to rebuild a Stream, or an array of them, from a Parcel, and
    // createFromParcel delegates to the protected constructor.
    public final static Parcelable.Creator<Stream> CREATOR = new Creator<Stream>() {

        @SuppressWarnings({
            "unchecked"
        })
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        public Stream[] newArray(int size) {
            return (new Stream[size]);
        }

    }
    ;

    // Reads in exactly the order writeToParcel writes: id, isContainer, mediaType, mime, posX,
    // posY, url, then the map size and that many pairs. The ints and the boolean go through
    // readValue because writeToParcel writes them boxed with writeValue. Changing either side
    // alone shifts every later read.
    protected Stream(Parcel in) {
        this.id = ((int) in.readValue((int.class.getClassLoader())));
        this.isContainer = ((boolean) in.readValue((boolean.class.getClassLoader())));
        this.mediaType = in.readString();
        this.mime = in.readString();
        this.posX = ((int) in.readValue((int.class.getClassLoader())));
        this.posY = ((int) in.readValue((int.class.getClassLoader())));
        this.url = in.readString();
        // A stored size of 0 gives an empty map.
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
    public Stream() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("isContainer")
    public boolean getIsContainer() {
        return isContainer;
    }

    @JsonProperty("isContainer")
    public void setIsContainer(boolean isContainer) {
        this.isContainer = isContainer;
    }

    @JsonProperty("mediaType")
    public String getMediaType() {
        return mediaType;
    }

    @JsonProperty("mediaType")
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @JsonProperty("mime")
    public String getMime() {
        return mime;
    }

    @JsonProperty("mime")
    public void setMime(String mime) {
        this.mime = mime;
    }

    @JsonProperty("posX")
    public int getPosX() {
        return posX;
    }

    @JsonProperty("posX")
    public void setPosX(int posX) {
        this.posX = posX;
    }

    @JsonProperty("posY")
    public int getPosY() {
        return posY;
    }

    @JsonProperty("posY")
    public void setPosY(int posY) {
        this.posY = posY;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    // Returns the live field rather than a copy, so changes made by the caller show up in later
    // JSON output and parcels.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated key replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // This order is the contract for both Parcel readers, so a new field must go in at the same
    // position in all three methods.
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(isContainer);
        dest.writeString(mediaType);
        dest.writeString(mime);
        dest.writeValue(posX);
        dest.writeValue(posY);
        dest.writeString(url);
        dest.writeInt(additionalProperties.size());
        for (Map.Entry<String, Object> entry: additionalProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    // Returns 0, so the parcel reports no file descriptors or other special contents.
    public int describeContents() {
        return  0;
    }

    // Overwrites this object in place using the same read sequence as the Parcel constructor. The
    // extra map is replaced, not merged.
    public void readFromParcel(Parcel in) {
        this.id = ((int) in.readValue((int.class.getClassLoader())));
        this.isContainer = ((boolean) in.readValue((boolean.class.getClassLoader())));
        this.mediaType = in.readString();
        this.mime = in.readString();
        this.posX = ((int) in.readValue((int.class.getClassLoader())));
        this.posY = ((int) in.readValue((int.class.getClassLoader())));
        this.url = in.readString();
        int mapSize = in.readInt();
        this.additionalProperties = new HashMap<String, Object>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            Object value = in.readValue((Object.class.getClassLoader()));
            this.additionalProperties.put(key, value);
        }
    }

}
