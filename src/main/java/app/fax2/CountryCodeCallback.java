/*
 * A callback that receives one MyCountryCode through onCountryCode.
 */
package app.fax2;

import com.gartaza.faxlib.Api.MyCountryCode;

public interface CountryCodeCallback {
    void onCountryCode(final MyCountryCode countryCode);
}
