/*
 * Joins a favourite's group members into one comma-separated string, using each member's name or,
 * when the name is null or empty, the internationally formatted number.
 */
package app.fax;

import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;

public class FavouriteFormatter {
    static public String formatMembers(Favourite favourite) {
        StringBuffer sb = new StringBuffer();
        if (favourite.getMembers().size() > 0) {

            for (GroupMember groupMember : favourite.getMembers()) {
                String formatted = PhoneNumbers.formatInternational(groupMember.phoneNumber);
                if (groupMember.name == null || groupMember.name.equals("")) {
                    sb.append(formatted);
                } else {
                    sb.append(groupMember.name);
                }

                sb.append(",");
            }

            // Removes the trailing comma. The size check guards this, so a group with no members
            // yields an empty string.
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }
}
