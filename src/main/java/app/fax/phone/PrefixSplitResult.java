/*
 * Holds the outcome of splitting a dialled number into a price entry, a country and the national
 * part. It is built once through one of the two constructors and only read afterwards. getNumber
 * puts the country prefix back on the national number, so it gives the form the server expects.
 */
package app.fax.phone;

import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.Api.PriceEntry;

/**
 * What CountryCodeResolver.splitNumberPrefix found in a number: its price entry, its country and
 * the national number after the country prefix and trunk digit. When no country was found, number
 * is the number as it was given.
 */
public class PrefixSplitResult {
    /**
     * Set by the caller on its own, so it does not have to agree with hasCountry: a result can be
     * invalid and still carry a country.
     */
    final boolean valid;
    final PriceEntry priceEntry;
    final MyCountryCode country;
    /**
     * With a country, this is the national part only; without one, it is the whole number as
     * typed.
     */
    final String number;
    /**
     * Never null when built through the four-argument constructor, which passes an empty string.
     */
    final String trunkPrefix;

    /**
     * Use this constructor when no trunk digit was removed; trunkPrefix becomes "".
     */
    public PrefixSplitResult(boolean valid, PriceEntry priceEntry, MyCountryCode country, String number) {
        this(valid, priceEntry, country, number, "");
    }

    public PrefixSplitResult(boolean valid, PriceEntry priceEntry, MyCountryCode country, String number, String trunkPrefix) {
        this.valid = valid;
        this.priceEntry = priceEntry;
        this.country = country;
        this.number = number;
        this.trunkPrefix = trunkPrefix;
    }

    /**
     * True when the number has a known price prefix and a country for it.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Null when no price prefix matched.
     */
    public PriceEntry getPriceEntry() {
        return priceEntry;
    }

    public MyCountryCode getCountry() {
        return country;
    }

    public boolean hasCountry() {
        return country != null;
    }

    /**
     * The number the server expects: the country prefix and the national number, without the
     * trunk digit. Example: "+4407700900123" gives "+447700900123". Without a country, the number
     * as it was given.
     */
    public String getNumber() {
        if (country == null) {
            return number;
        }
        // Joins the prefix directly to the national part with no separator, so number must not
        // start with a space or a trunk digit.
        return country.prefix + number;
    }
}
