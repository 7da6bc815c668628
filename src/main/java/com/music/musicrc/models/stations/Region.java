package com.music.musicrc.models.stations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One region document of the radio settings: its name and its countries.
 */
public class Region implements Serializable {
    private String region;
    private List<Country> countries = new ArrayList<>();

    public String getRegion() {
        return region;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }
}
