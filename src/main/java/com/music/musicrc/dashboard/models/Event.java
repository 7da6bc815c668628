/*
 * Holds one dashboard entry: an image reference, a title, a keyword, an artist, a list type, local
 * and station flags, and an optional bitmap. Instances cross process or component boundaries
 * through Parcel. The parcel constructor and readFromParcel read fields in the exact order
 * writeToParcel writes them: five strings, the bitmap, and then one byte for each boolean. A field
 * added to or reordered in one of these three methods must be changed in the other two as well, or
 * every later field will be read from the wrong position.
 */
package com.music.musicrc.dashboard.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {
    private String image;
    private String title;
    private String keyWord;
    private String artista;
    private String listType;
    private boolean isLocal = false;
    private boolean isStation = false;
    /**
     * Carried inside the parcel through writeParcelable, so a null bitmap is read back as null,
     * while a set bitmap adds its full pixel data to the parcel.
     */
    private Bitmap art;

    public Event(){}

    protected Event(Parcel in) {
        image = in.readString();
        title = in.readString();
        keyWord = in.readString();
        artista = in.readString();
        listType = in.readString();
        art = in.readParcelable(Bitmap.class.getClassLoader());
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        isLocal = in.readByte() != 0;
        isStation = in.readByte() != 0;
    }

    public boolean isStation() {
        return isStation;
    }

    public void setStation(boolean station) {
        isStation = station;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * The value passed as link is stored as the keyword.
     */
    public void setKeyWord(String link) {
        this.keyWord = link;
    }

    public String getArtista() {
        return artista;
    }

    public void setArtista(String artista) {
        this.artista = artista;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public Bitmap getArt() {
        return art;
    }

    public void setArt(Bitmap art) {
        this.art = art;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(keyWord);
        dest.writeString(artista);
        dest.writeString(listType);
        dest.writeParcelable(art, flags);
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeByte((byte) (isStation ? 1 : 0));
    }

    /**
     * Overwrites every field of an existing instance, reading in the same order as the parcel
     * constructor.
     */
    public void readFromParcel(Parcel parcel) {
        image = parcel.readString();
        title = parcel.readString();
        keyWord = parcel.readString();
        artista = parcel.readString();
        listType = parcel.readString();
        art = parcel.readParcelable(Bitmap.class.getClassLoader());
        isLocal = parcel.readByte() != 0;
        isStation = parcel.readByte() != 0;
    }

    /**
     * Lets Parcel rebuild an Event through the parcel constructor and create typed arrays of them.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
