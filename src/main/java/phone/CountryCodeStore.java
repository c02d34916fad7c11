/*
 * A singleton with no state. getCountryCodes turns the price table into the country list, and the
 * other methods take that list as an argument to search or order it. Matching is by country code,
 * ignores case, and returns the first entry with that code. detectCountry tries the SIM and then
 * the network, and getDefault uses the locale, so a caller can fall back from one to the other
 * when null comes back.
 */
package phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.FaxLibManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.fax.CountryCodeResolver;

/**
 * The country codes of the price table (PriceQueryResult.countries): finding one, choosing one
 * for this device, and the lists that the country pickers show.
 */
public class CountryCodeStore {
    private static final CountryCodeStore instance = new CountryCodeStore();

    public static CountryCodeStore getInstance() {
        return instance;
    }

    /**
     * The table's countries with names and flags filled in. A null table throws.
     */
    public List<MyCountryCode> getCountryCodes(PriceQueryResult priceQueryResult) {
        // Names are resolved with the context from FaxLibManager's configuration, so that
        // configuration must be set up before this runs.
        Context context = FaxLibManager.getInstance().getConfig().getContext();
        return CountryCodeResolver.resolveCountryNames(context, priceQueryResult);
    }

    /**
     * The entry with this country code in any case ("gb" or "GB"), or null.
     */
    public MyCountryCode findByCountryCode(String countryCode, List<MyCountryCode> countryCodes) {
        for (MyCountryCode code : countryCodes) {
            // A null countryCode matches nothing, since equalsIgnoreCase(null) is false.
            if (code.countryCode.equalsIgnoreCase(countryCode)) {
                return code;
            }
        }
        return null;
    }

    /**
     * The country of the SIM card, else that of the mobile network; null when neither is listed.
     */
    public MyCountryCode detectCountry(Context context, List<MyCountryCode> countryCodes) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return null;
        }
        // getSimCountryIso gives a lowercase code such as "gb", which the match accepts because it
        // ignores case.
        MyCountryCode found = findByCountryCode(telephony.getSimCountryIso(), countryCodes);
        if (found == null) {
            found = findByCountryCode(telephony.getNetworkCountryIso(), countryCodes);
        }
        return found;
    }

    /**
     * The country of the device's locale, or null when it is not listed.
     */
    public MyCountryCode getDefault(List<MyCountryCode> countryCodes) {
        return findByCountryCode(Locale.getDefault().getCountry(), countryCodes);
    }

    /**
     * A copy in MyCountryCode order (by prefix), for the pickers.
     */
    public ArrayList<MyCountryCode> getSortedList(List<MyCountryCode> countryCodes) {
        ArrayList<MyCountryCode> sorted = new ArrayList<>(countryCodes);
        // Sorting a copy leaves the caller's list untouched; Collections.sort is stable, so
        // entries that compare equal keep their table order.
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * The text shown next to a country's flag and prefix.
     */
    public static String formatLabel(MyCountryCode countryCode) {
        return countryCode.name;
    }
}
