/*
 * Clears the stored language choice by writing an empty string under pref_language in the default
 * shared preferences, and returns that empty value.
 */
package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LanguagePrefs
{
    public static String clearLanguagePreference(Context context)
    {
        final String LANGUAGE_PREFERENCE = "pref_language";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(LANGUAGE_PREFERENCE, "");
        // commit writes synchronously, so the cleared value is saved before the method returns.
        editor.commit();
        return "";
    }
}
