/*
 * Maps paper names to three fixed sizes whose values match the millimetre dimensions of A4, US
 * Letter and US Legal. It also picks a default paper name from the device locale.
 */
package app.fax2;

import android.content.Context;

import java.util.Locale;

import paper.PaperSize;
import paper.PaperSizeImpl;

public class PaperSizes {
    public final static PaperSize A4_SIZE = new PaperSizeImpl(210.0F, 297.0F);
    public final static PaperSize LETTER_SIZE = new PaperSizeImpl(216.0F, 279.0F);
    public final static PaperSize LEGAL_SIZE = new PaperSizeImpl(216.0F, 356.0F);

    public static String getDefaultPaperName(Context context) {
        Locale currentLocale = context.getResources().getConfiguration().locale;
        // Only exact matches for the US and Canada English locales give letter; fr_CA, for
        // example, does not equal Locale.CANADA and falls back to a4.
        if (currentLocale.equals(Locale.US) || currentLocale.equals(Locale.CANADA)) {
            return "letter";
        }
        return "a4";
    }

    public static PaperSize paperSizeByName(String name) {
        PaperSize paperSize = A4_SIZE;
        // Null, empty and unknown names all give A4, and matching ignores case, so "LEGAL" gives
        // the legal size.
        if (name != null && !name.isEmpty()) {
            if (!name.equalsIgnoreCase("a4")) {
                if (name.equalsIgnoreCase("letter")) {
                    paperSize = LETTER_SIZE;
                } else if (name.equalsIgnoreCase("legal")) {
                    paperSize = LEGAL_SIZE;
                }
            }
        }
        return paperSize;
    }
}
