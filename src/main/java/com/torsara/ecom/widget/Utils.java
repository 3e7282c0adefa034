/*
 * Saves the logged-in MilliardaireUser as JSON under the key "user" in the private "Preferences"
 * file and reads it back, keeping the last copy read in a static field. Saving and deleting use
 * commit, which writes before returning.
 */
package com.torsara.ecom.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torsara.ecom.model.MilliardaireUser;

public class Utils {
    private static final String USER = "user";

    //Static objects what will constantly kept in the memory
    private static MilliardaireUser milliardaireUser = new MilliardaireUser();

    private static final String MAIN_CAT = "main_cat";

    /**
     * The parameter shadows the static cache, so saving leaves the cached user unchanged until the
     * next read.
     */
    public static void addMilliardaireUserToSharedPref(MilliardaireUser milliardaireUser, Context context) {
        Gson gson = new GsonBuilder().create();

        SharedPreferences sp = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER, gson.toJson(milliardaireUser));
        editor.commit();
    }

    public static void deleteMilliardaireUserToSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in "Preferences", not only USER.
        editor.clear();
        editor.commit();

    }

    public static MilliardaireUser getMilliardaireUserFromSharedPref(Context context) {
        Gson gson = new GsonBuilder().create();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Preferences",
                Context.MODE_PRIVATE);
        // With nothing stored, the default "" is parsed; Gson returns null for empty input, so
        // both the cache and the result become null.
        milliardaireUser = gson.fromJson(sharedPreferences.getString(USER, ""), MilliardaireUser.class);
        return milliardaireUser;
    }


}
