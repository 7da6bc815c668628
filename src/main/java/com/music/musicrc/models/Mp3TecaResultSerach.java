/*
 * Holds one parsed search page. SearchFragment copies the three lists into its adapters and keeps
 * currentPage and pages to decide whether onLoadMore may fetch another page.
 */
package com.music.musicrc.models;

import com.music.musicrc.dashboard.models.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of a web search: artists, albums, songs, and the page count for "load more".
 */
public class Mp3TecaResultSerach {
    /**
     * The lists start empty, so a page with no artists, albums or songs still gives empty lists,
     * unless a setter replaces them with null.
     */
    private List<Artista> artistas = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private List<Event> items = new ArrayList<>();
    /**
     * Loading more stops once currentPage reaches pages; with currentPage 1 and pages 3, two more
     * pages can load.
     */
    private int currentPage;
    private int pages;

    public List<Artista> getArtistas() {
        return artistas;
    }

    public void setArtistas(List<Artista> artistas) {
        this.artistas = artistas;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public List<Event> getItems() {
        return items;
    }

    public void setItems(List<Event> items) {
        this.items = items;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
