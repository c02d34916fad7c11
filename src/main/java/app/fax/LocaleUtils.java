/*
 * Helpers for switching the app's locale, naming countries and parsing language tags.
 */
package app.fax;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.fax2.StringIds;

import java.util.Locale;

public class LocaleUtils {
    public static void applyLocale(Application app, Locale locale, Configuration baseConfig) {
        Context context = app.getBaseContext();
        Locale.setDefault(locale);
        // Copying baseConfig leaves the caller's Configuration untouched. setLocale, by contrast,
        // edits the resources' current configuration in place.
        Configuration config = new Configuration(baseConfig);
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static void setLocale(Application app, Locale locale) {
        Context context = app.getBaseContext();
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static String getCountryName(String countryCode) {
        String languageTag = AccountManager.getInstance().getStringOrEmpty(StringIds.countryCode);
        // The language part comes from the countryCode string resource. getDisplayCountry names
        // the country in the default locale's language.
        Locale locale = new Locale(languageTag,countryCode);
        return locale.getDisplayCountry();
    }

    public static Locale toLocale(String tag) {
        // Parses a BCP 47 tag such as "en-US" into a Locale.
        return Locale.forLanguageTag(tag);
    }

}
