/*
 * Callback receiving the result of a cover pages API request.
 */
package app.fax;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CoverPagesResponse;

public interface ResultCallback {
    void onResult(final ApiResult<CoverPagesResponse> result);
}
