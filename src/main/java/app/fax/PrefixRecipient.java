package app.fax;

import com.gartaza.faxlib.Api.PriceEntry;

/**
 * Pairs a dialling prefix with its price entry. One entry may have several prefixes.
 */
public class PrefixRecipient {
    String prefix;
    PriceEntry recipient;

    public PrefixRecipient(String prefix, PriceEntry recipient) {
        this.prefix = prefix;
        this.recipient = recipient;
    }
}
