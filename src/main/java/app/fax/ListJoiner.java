/*
 * Joins strings with the delimiter placed only between items; an empty list gives an empty string.
 */
package app.fax;

import java.util.List;

public class ListJoiner {
    public static String join(List<String> list, String delimiter) {
        StringBuilder result = new StringBuilder();
        String prefix = "";
        for (String item : list) {
            result.append(prefix);
            result.append(item);
            // The prefix starts empty, so no delimiter comes before the first item.
            prefix = delimiter;
        }

        return result.toString();
    }
}
