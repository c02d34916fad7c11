/*
 * Holds one prefix and one price entry. Both package-private fields are set in the constructor.
 */
package app.fax;

import com.gartaza.faxlib.Api.PriceEntry;

/**
 * Pairs a dialling prefix with its price entry. One entry may have several prefixes.
 */
public class PrefixPrice {
    String prefix;
    PriceEntry priceEntry;

    public PrefixPrice(String prefix, PriceEntry priceEntry) {
        this.prefix = prefix;
        this.priceEntry = priceEntry;
    }
}
