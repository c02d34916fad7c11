package com.gartaza.faxlib.Api;

import java.util.Objects;
import com.google.gson.annotations.SerializedName;

/**
 * Email, full name and page size, with page size defaulting to a4 and the other two to empty
 * strings.
 */
public class UserSettings {
    @SerializedName("Email")
    public String email = "";
    @SerializedName("FullName")
    public String fullName = "";
    @SerializedName("PageSize")
    public String pageSize = "a4";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSettings that = (UserSettings) o;
        return Objects.equals(fullName, that.fullName) &&
            Objects.equals(email, that.email) &&
            Objects.equals(pageSize, that.pageSize);
    }
}
