/*
 * Holds the user's fax preferences in memory and moves them to and from SharedPreferences. load
 * reads each value under a fixed pref_ key, uses a default for any absent key, and builds an
 * instance through the setters. save writes the fields back under the same keys and commits. The
 * key strings are written out in both methods, so a key renamed in one method must also be renamed
 * in the other, or saved values stop being read.
 */
package app.fax2;

import android.content.SharedPreferences;

public class FaxSettings {
    String yourName;
    String userId;
    String pageSize;
    String countryCode;
    boolean faxAttachmentOnly;
    String from;
    String coverPageId;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCoverPageId() {
        return coverPageId;
    }

    public String getFrom() {
        return from;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCoverPageId(String coverPageId) {
        this.coverPageId = coverPageId;
    }

    public void setFaxAttachmentOnly(boolean faxAttachmentOnly) {
        this.faxAttachmentOnly = faxAttachmentOnly;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setYourName(String yourName) {
        this.yourName = yourName;
    }

    public boolean isFaxAttachmentOnly() {
        return faxAttachmentOnly;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Absent keys give empty strings, with two exceptions: page size defaults to "a4" and the
     * attachment-only flag defaults to true. On a first run, then, the instance has "a4", true and
     * empty strings everywhere else.
     */
    public static FaxSettings load(SharedPreferences prefs) {
        String yourName = prefs.getString("pref_your_name", "");
        String emailAddress = prefs.getString("pref_email_address", "");
        String userId = prefs.getString("pref_user_id", "");
        String pageSize = prefs.getString("pref_page_size", "a4");
        String countryCode = prefs.getString("pref_country_code", "");
        boolean faxAttachmentOnly = prefs.getBoolean("pref_fax_attachment_only", true);
        String from = prefs.getString("pref_from", "");
        String coverPageId = prefs.getString("pref_cover_page_id", "");
        FaxSettings settings = new FaxSettings();
        settings.setYourName(yourName);
        settings.setUserId(userId);
        settings.setPageSize(pageSize);
        settings.setCountryCode(countryCode);
        settings.setFrom(from);
        settings.setFaxAttachmentOnly(faxAttachmentOnly);
        settings.setCoverPageId(coverPageId);
        return settings;
    }


    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored. A
     * field that is still null, as on an instance made with new FaxSettings(), goes to putString
     * as null, which Android treats as removing the key, so the next load returns that key's
     * default.
     */
    public void save(SharedPreferences prefs) {
        prefs.edit()
                .putString("pref_your_name", yourName)
                .putString("pref_user_id", userId)
                .putString("pref_page_size", pageSize)
                .putString("pref_country_code", countryCode)
                .putBoolean("pref_fax_attachment_only", faxAttachmentOnly)
                .putString("pref_from", from)
                .putString("pref_cover_page_id", coverPageId)
                .commit();
    }
}
