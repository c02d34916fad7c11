/*
 * Fetches price data for one user and returns it as a PriceQuote. The request posts the pair's
 * first value as user_uid and its second as current_version to Prices/Query. On success the data
 * is deserialized into PriceQueryResult and also re-serialized to a JSON string, and both go into
 * the quote. On failure each error is logged and the list is wrapped in ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class PriceQueryTask extends BaseApiTask<StringPair, PriceQuote> {

    @Override
    ApiResult<PriceQuote> parseResponse(String resultJson) throws Exception {

        log.debug("PriceQueryResult: {}", resultJson);

        ApiResponse resp = gson.fromJson(resultJson, ApiResponse.class);
        if (resp.success) {

            PriceQueryResult priceQueryResult = gson.fromJson(resp.data, PriceQueryResult.class);
            // Re-serializing the data element keeps its full JSON beside the parsed object,
            // including fields PriceQueryResult does not declare.
            String rawJson = gson.toJson(resp.data);

            log.debug("return success PriceQueryResultWithRawJson");
            return new ApiResult<>(new PriceQuote(priceQueryResult, rawJson));
        } else {
            for (ErrorResponse e : resp.errors) {
                log.warn("PriceQueryResult processJson error: error_code: {}, error_message: {}", e.code, e.message);
            }
            log.error("return error PriceQueryResultWithRawJson");
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, StringPair... arguments) throws InvalidAlgorithmParameterException {
        // Only the first pair is read; calling with none throws, and that exception comes back as
        // an error ApiResult.
        if (arguments.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        StringPair arg = arguments[0];

        String url = String.format("%s/Prices/Query", ApiClient.getInstance().getBaseUrl());

        FormBody body = new FormBody.Builder()
                .add("user_uid", arg.first)
                .add("current_version", arg.second)
                .build();

        Request request = builder
                .url(url)
                .post(body)
                .build();

        return request;
    }

    public PriceQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
