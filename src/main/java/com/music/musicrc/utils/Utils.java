package com.music.musicrc.utils;

import android.os.Environment;

import org.jsoup.Jsoup;

import java.io.IOException;

/**
 * Remote settings flags (set by SplashActivity from the settings page) and small helpers.
 */
public class Utils {
    /**
     * Page whose div.post-body text is the settings JSON, on the site Constants.MP3TECA_URL_BASE names.
     */
    public static final String JSON_VALIDATION_VERSION = Constants.INSTANCE.getMP3TECA_URL_BASE() + "p/configuracion.html";

    public static boolean ACTIVAR_ANUNCIOS = false;
    public static boolean DASHBOARD_ACTIVO = true;
    public static boolean ACTIVAR_DESCARGA = false;
    public static String BASE_URL = "https://mp3teca.com/";
    public static String URL_BASE_SEARCH = "https://mp3teca.com/?s=";
    public static String facebook_Inter_ads = "";
    public static String facebook_banner_ads = "";

    /**
     * Folder the download manager writes songs to before they move into the app's files folder.
     */
    public static String getPathDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/musicrc";
    }

    /**
     * Body of the page at url as text, whatever its content type.
     */
    public static String getHtml(String url) throws IOException {
        return Jsoup.connect(url).ignoreContentType(true).execute().body();
    }
}
