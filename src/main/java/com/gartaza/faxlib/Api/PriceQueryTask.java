package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Queries prices. The pair's first value is the user uid and its second is the current version.
 */
public class PriceQueryTask extends BaseApiTask<StringPair, PriceQuote> {

    @Override
    ApiResult<PriceQuote> parseResponse(String resultJson) throws Exception {

        log.c("PriceQueryResult: {}", resultJson);

        ApiResponse resp = gson.i(resultJson, ApiResponse.class);
        if (resp.success) {

            // The data is kept both as a typed object and as its raw JSON text inside the
            // PriceQuote.
            PriceQueryResult priceQueryResult = gson.l(resp.data, PriceQueryResult.class);
            String rawJson = gson.w(resp.data);

            log.b("return success PriceQueryResultWithRawJson");
            return new ApiResult<>(new PriceQuote(priceQueryResult, rawJson));
        } else {
            for (ErrorResponse e : resp.errors) {
                log.k("PriceQueryResult processJson error: error_code: {}, error_message: {}", e.code, e.message);
            }
            log.a("return error PriceQueryResultWithRawJson");
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, StringPair... arguments) throws InvalidAlgorithmParameterException {
        // Only the first pair is used. An empty argument list ends the task with an error result.
        if (arguments.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        StringPair arg = arguments[0];

        String url = String.format("%s/Prices/Query", ApiClient.getInstance().getBaseUrl());

        lb.t_2 body = new lb.t_2.a_2()
                .a("user_uid", arg.first)
                .a("current_version", arg.second)
                .c();

        lb.c0_2 request = builder
                .k(url)
                .h(body)
                .b();

        return request;
    }

    public PriceQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
