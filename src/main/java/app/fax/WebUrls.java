/*
 * Builds the help and plan-page addresses shown to the user, choosing host and path from the name
 * of the library config. Both methods pass the user's name, email and an account value as query
 * parameters, which Uri.Builder percent-encodes. The language value comes from the app_lang string
 * resource.
 */
package app.fax;

import android.content.Context;
import android.net.Uri;

import com.gartaza.faxlib.FaxLibManager;

import app.fax2.StringIds;

public class WebUrls {
    /**
     * emailHash is sent as the user_name parameter.
     */
    public static Uri faqUrl(Context ctx, String fullName, String email, String emailHash) {
        String lang = ctx.getString(StringIds.app_lang);
        // Three config names each get their own help host; any other name falls through to the
        // same host as the first.
        if ("fax852".equals(FaxLibManager.getInstance().getConfig().getName())) {
            return new Uri.Builder().scheme("https").authority("help-one.example")
                    .path("faq.html").appendQueryParameter("lang", lang).appendQueryParameter("name", fullName)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", emailHash).build();
        } else if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            return new Uri.Builder().scheme("https").authority("help-two.example")
                    .path("faq.html").appendQueryParameter("lang", lang).appendQueryParameter("name", fullName)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", emailHash).build();
        }else if ("fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
            return new Uri.Builder().scheme("https").authority("help-three.example")
                    .path("faq.html").appendQueryParameter("lang", lang).appendQueryParameter("name", fullName)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", emailHash).build();
        }
        else {
            return new Uri.Builder().scheme("https").authority("help-one.example")
                    .path("faq.html").appendQueryParameter("lang", lang).appendQueryParameter("name", fullName)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", emailHash).build();
        }
    }
    public static Uri monthlyPlansUrl(Context ctx, String fullName, String email, String username) {
        String lang = ctx.getString(StringIds.app_lang);
        if ("fax852".equals(FaxLibManager.getInstance().getConfig().getName())) {
            String pageName = "monthly-plans.html";
            // For the first config, any language other than the two Chinese script tags, compared
            // case-insensitively, gets the English page. This variant sends no lang parameter and
            // uses its own account parameter name instead of user_name.
            if(!"zh-Hans".equalsIgnoreCase(lang) && !"zh-Hant".equalsIgnoreCase(lang)){
                pageName = "en_monthly-plans.html";
            }
            return new Uri.Builder().scheme("https").authority("www.vendor.example")
                    .appendPath("fax852").appendPath(pageName)
                    .appendQueryParameter("name", fullName)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("fax852id", username).build();
        } else if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            // The second config uses its help host with lang and user_name, as the FAQ link does.
            return new Uri.Builder().scheme("https").authority("help-two.example")
                    .appendPath("monthly-plans.html").appendQueryParameter("lang", lang)
                    .appendQueryParameter("name", fullName).appendQueryParameter("email", email).appendQueryParameter("user_name", username).build();
        } else {
            // Any other config gets the plan page under the third config's path segment.
            return new Uri.Builder().scheme("https").authority("www.vendor.example")
                    .appendPath("fax886").appendPath("monthly-plans.html").appendQueryParameter("lang", lang)
                    .appendQueryParameter("name", fullName).appendQueryParameter("email", email).appendQueryParameter("user_name", username).build();

        }
    }
}
