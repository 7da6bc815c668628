/*
 * Stand-in for the country data library's World (not served here): flag drawables by country
 * name. Each flag is a plain placeholder in stubs/res/drawable named flag_<name>, the name in
 * lower case with spaces as underscores; an unknown name gets the globe.
 */
package com.blongho.country_data;

import android.content.Context;

import java.util.Locale;

public class World {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static int getFlagOf(String countryName) {
        String name = "flag_" + countryName.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier("globe", "drawable", context.getPackageName());
    }
}
