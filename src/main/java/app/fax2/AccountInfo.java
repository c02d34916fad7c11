/*
 * Holds one snapshot of the account's data: cover pages, price, profile, quota, announcement
 * settings and a list of messages. The constructor sets all six together. Afterwards only the
 * profile and the quota can be replaced through setters. The settings and messages fields have no
 * accessors here and are read through package access.
 */
package app.fax2;

import com.gartaza.faxlib.Api.AnnouncementInfo;
import com.gartaza.faxlib.Api.CoverPagesResponse;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.UserAccount;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.db.Message;

import java.util.List;

public class AccountInfo {

    CoverPagesResponse coverPages;

    PriceQueryResult price;

    public UserAccount getProfile() {
        return profile;
    }

    public void setProfile(UserAccount profile) {
        this.profile = profile;
    }

    UserAccount profile;

    public CoverPagesResponse getCoverPages() {
        return coverPages;
    }

    public PriceQueryResult getPrice() {
        return price;
    }

    public UserGetQuotaResult getQuota() {
        return quota;
    }

    public void setQuota(UserGetQuotaResult quota) {
        this.quota = quota;
    }

    UserGetQuotaResult quota;
    AnnouncementInfo settings;
    List<Message> messages;

    /**
     * Stores each argument as given, with no null checks and no copy of the messages list, so the
     * caller's list is shared.
     */
    public AccountInfo(CoverPagesResponse coverPages, UserGetQuotaResult quota, List<Message> messages,
                       UserAccount profile, PriceQueryResult price, AnnouncementInfo settings) {
        this.coverPages = coverPages;
        this.quota = quota;
        this.messages = messages;
        this.profile = profile;
        this.price = price;
        this.settings = settings;
    }
}
