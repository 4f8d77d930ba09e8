/*
 * Stores one boolean per article title in the private "visited_news" preferences file; every
 * instance opens that same file, so separate instances agree.
 */
package com.caltelix.businesstvnepal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which articles were opened, by title, in shared preferences so that the record is
 * kept across starts.
 */
public class SessionManager {

    private static final String PREF_NAME = "visited_news";

    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records that the article with this title was opened.
     */
    public void setItemVisited(String title) {
        // apply writes to disk in the background, but the in-memory value is visible to getBoolean
        // at once, so a redraw right after this call sees it.
        preferences.edit().putBoolean(title, true).apply();
    }

    public boolean ItemVisited(String title) {
        // A title never stored reads as false.
        return preferences.getBoolean(title, false);
    }
}
