package com.music.musicrc.dashboard.implementations;

/**
 * Title row shown above each chart list.
 */
public class HeaderItem extends ListItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
