/*
 * Turns an exception into one display string. For API errors it prefers the first error info's
 * message, then the exception's own message. An unknown host gets a localized string. Any other
 * exception gives its own message, and null input gives "unknown exception".
 */
package app.fax2;

import java.net.UnknownHostException;

import app.fax.AccountManager;
import com.gartaza.faxlib.Api.ApiErrorException;

public class ErrorMessageExtractor {
    public static String getErrorMessage(Exception ex) {
        String result = "unknown exception";

        if (ex != null) {

            if (ex instanceof ApiErrorException) {

                ApiErrorException apiEx = (ApiErrorException)ex;
                // With no error infos and a null message, the default "unknown exception" stays in
                // place.
                if (apiEx.getErrorInfos().size() > 0) {
                    result = apiEx.getErrorInfos().get(0).message;
                }
                else if (apiEx.getMessage() != null) {
                    result = apiEx.getMessage();
                }

            } else {

                if (ex instanceof UnknownHostException) {
                    result = AccountManager.getInstance().getStringOrEmpty(StringIds.unknown_host_error);
                } else {
                    // May return null when the exception has no message.
                    result = ex.getMessage();
                }
            }
        }

        return result;
    }
}
