/*
 * Maps international fax numbers to a price entry and a country, using a PriceQueryResult.
 * setQueryResult, which the constructor calls, builds a prefix table from the rule prices. It adds
 * a second entry that includes the country's trunk prefix, then sorts the table so the most
 * specific prefix is tried first. splitNumberPrefix walks that table, finds the country whose code
 * equals the entry's price label, and strips the country prefix and any trunk prefix from the
 * number. resolveCountryNames fills in the icon and display name on the same country objects the
 * resolver holds, and replaces a null trunk prefix with an empty string.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.Api.PriceEntry;
import com.gartaza.faxlib.Api.PriceQueryResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.fax.phone.PrefixSplitResult;
import app.fax2.StringIds;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

public class CountryCodeResolver {
    /**
     * Prefix entries sorted in descending order, so a longer prefix comes
     * before a shorter prefix it starts with.
     */
    List<PrefixPrice> prefixEntries = new ArrayList<>();
    PriceQueryResult queryResult;
    /**
     * The same list object as queryResult.countries; splitNumberPrefix searches it by price label.
     */
    List<MyCountryCode> countryCodes;

    /**
     * Fill in the icon and the country name of each country code.
     */
    public static List<MyCountryCode> resolveCountryNames(Context context, PriceQueryResult priceQueryResult) {

        // The country objects are changed in place and the same list is returned, so the
        // resolver's countryCodes field sees the new names and icons too.
        List<MyCountryCode> countryCodes = priceQueryResult.countries;
        for (MyCountryCode cc : countryCodes) {
            // Set up icon and name.
            try {
                String iconFormat = "country_code_icon_%s";
                String iconName = String.format(iconFormat, cc.countryCode);
                // getIdentifier returns 0 when no drawable with that name exists, so icon can end
                // up as 0.
                cc.icon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

                String nameFormat = "country_name_%s";
                String nameName = String.format(nameFormat, cc.countryCode);

                String name = LocaleUtils.getCountryName(cc.countryCode);

                // For country code tw on platform H, the LocaleUtils name is replaced by a fixed
                // name chosen by the saved language tag. Any other tag keeps the LocaleUtils name.
                if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform()) &&
                        cc.countryCode.equalsIgnoreCase("tw")) {
                    String langString = AccountManager.getInstance().getStringOrEmpty(StringIds.languageTag);
                    if (langString.equalsIgnoreCase("zh-Hans")) {
                        name = "中国台湾";
                    } else if (langString.equalsIgnoreCase("zh-Hant")) {
                        name = "中國台灣";
                    }
                }

                cc.name = name;
            } catch (Exception e) {
                // A failure here leaves only this country without a name or icon; the loop goes on
                // to the next country.
                Log.d("MyCountryCodeUtils", e.getMessage());
            }
            // there are some missing data in TrunkPrefix,we need to fix here
            if (cc.trunkPrefix == null) {
                cc.trunkPrefix = "";
            }
        }

        return countryCodes;
    }

    public CountryCodeResolver(PriceQueryResult queryResult) {
        setQueryResult(queryResult);
    }

    public List<PriceEntry> getPriceEntries() {
        return queryResult.getRulePrices();
    }

    /**
     * Country codes of the current query result, with icons and names filled in.
     */
    public List<MyCountryCode> getCountryCodes(Context context) {
        return resolveCountryNames(context, queryResult);
    }

    public PriceQueryResult getQueryResult() { return queryResult; }

    /**
     * Split a number into its country code, trunk prefix and the rest.
     * If the number has no "+" or no known prefix, the number is returned
     * unmodified.
     */
    public PrefixSplitResult splitNumberPrefix(final String numberWithPrefix) {
        if (! numberWithPrefix.startsWith("+")) {
            // Without prefix, return number unmodified.
            return new PrefixSplitResult(false, null, null, numberWithPrefix);
        }

        PrefixPrice prefixPrice = null;
        // The first match wins. Because the table is sorted descending, with entries +447, +4407
        // and +44 the number +44071234 skips +447 and matches +4407 before reaching +44.
        for (PrefixPrice e : prefixEntries) {
            if (numberWithPrefix.startsWith(e.prefix)) {
                prefixPrice = e;
                break;
            }
        }

        // If there's an international prefix for a country that we don't know,
        // don't modify the number.
        if (prefixPrice == null) {
            return new PrefixSplitResult(false, null, null, numberWithPrefix);
        }
        final PrefixPrice finalPrefixPrice = prefixPrice;

        String trunkPrefix = "";
        MyCountryCode countryCode;

        // Finds the country whose code equals the matched entry's price label; only the first
        // match is used.
        Collection<MyCountryCode> found = Collections2.filter(countryCodes, new Predicate<MyCountryCode>() {
            @Override
            public boolean apply(MyCountryCode code) {
                return code.countryCode.equals(finalPrefixPrice.priceEntry.getPriceLabel());
            }
        });

        // The price is known but no country matches it, so the result keeps the price entry and
        // the whole number.
        if (! found.iterator().hasNext()) {
            // We find a price, but no country code for it.
            return new PrefixSplitResult(false, prefixPrice.priceEntry, null, numberWithPrefix, "");
        }

        countryCode = found.iterator().next();
        // Strips the country prefix, not the matched entry prefix, so area digits stay. Example:
        // country +44 with trunk 0 and number +44071234 gives 071234 here, then 71234 with trunk
        // prefix 0.
        String numberNoPrefix = numberWithPrefix.substring(countryCode.prefix.length());

        String trunkCode = countryCode.trunkPrefix;
        if (!trunkCode.isEmpty()) {
            if (numberNoPrefix.startsWith(trunkCode)) {
                trunkPrefix = trunkCode;
                numberNoPrefix = numberNoPrefix.substring(trunkCode.length());
            }
        }

        return new PrefixSplitResult(true, prefixPrice.priceEntry, countryCode, numberNoPrefix, trunkPrefix);
    }


    /**
     * Replaces all derived state and must run before splitNumberPrefix. Countries are matched by
     * price label here, the same way splitNumberPrefix matches them.
     */
    public void setQueryResult(PriceQueryResult queryResult)  {
        this.queryResult = queryResult;
        this.prefixEntries.clear();

        for (final PriceEntry entry : queryResult.getRulePrices()) {
            prefixEntries.add(new PrefixPrice(entry.prefix, entry));

            Collection<MyCountryCode> found = Collections2.filter(queryResult.countries, new Predicate<MyCountryCode>() {
                @Override
                public boolean apply(MyCountryCode code) {
                    return code.countryCode.equals(entry.getPriceLabel());
                }
            });

            if (found.iterator().hasNext()) {
                MyCountryCode countryCode = found.iterator().next();
                String trunkCode = countryCode.trunkPrefix;
                if (trunkCode != null && !trunkCode.isEmpty()) {
                    // Expects the entry prefix to start with the country prefix. Example: country
                    // +44, trunk 0 and entry +447 give the rest 7, and +4407 is added, so a number
                    // dialled with the trunk digit still finds the entry.
                    String entryNoPrefix = entry.prefix.substring(countryCode.prefix.length());
                    String entryPrefixWithTrunk = countryCode.prefix + countryCode.trunkPrefix + entryNoPrefix;
                    prefixEntries.add(new PrefixPrice(entryPrefixWithTrunk, entry));
                }
            }
        }

        // Descending string order puts any longer prefix before a shorter prefix it starts with,
        // because the longer string compares greater.
        Collections.sort(prefixEntries, new Comparator<PrefixPrice>() {
            @Override
            public int compare(PrefixPrice lhs, PrefixPrice rhs) {
                return rhs.prefix.compareTo(lhs.prefix);
            }
        });

        this.countryCodes = queryResult.countries;
    }
}
