/*
 * Formats BigDecimal values as plain digit strings without grouping; formatAmount allows at most
 * one fractional digit.
 */
package app.fax;

import com.gartaza.faxlib.FaxLibManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtil {
    public static String formatAmount(BigDecimal amount) {
        if (FaxLibManager.getInstance().getConfig().isEnabled()) {
            return formatDecimal(amount, 0, 1);
        } else {
            return formatDecimal(amount, 0, 1);
        }
    }

    /**
     * DecimalFormat rounds half-even, so with maxDecimal 1, 2.25 gives 2.2 and 2.35 gives 2.4.
     */
    public static String formatDecimal(BigDecimal value, int minDecimal, int maxDecimal) {
        // format decimal number
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(maxDecimal);
        decimalFormat.setMinimumFractionDigits(minDecimal);
        decimalFormat.setGroupingUsed(false);
        return decimalFormat.format(value);
    }
}
