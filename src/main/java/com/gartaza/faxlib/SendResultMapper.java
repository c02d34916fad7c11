package com.gartaza.faxlib;

import android.content.Context;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.JobCreateResult;

import app.fax.db.FaxJob;

import t9.c_2;

/**
 * Maps the upload result to one final FaxJob through SentJobSubscriber, and holds the job and
 * context its handlers use.
 */
class SendResultMapper implements z9.f_2<ApiResult<JobCreateResult>, t9.f_2<FaxJob>> {

    final FaxJob job ;
    final Context context;

    SendResultMapper(FaxJob job, Context context) {
        this.job = job;
        this.context = context;
    }

    @Override
    public t9.f_2<FaxJob> apply(final ApiResult<JobCreateResult> result) throws Exception {
        return c_2.j(new SentJobSubscriber(this, result));
    }
}
