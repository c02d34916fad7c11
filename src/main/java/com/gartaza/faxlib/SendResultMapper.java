/*
 * flatMap step that runs after the upload. It turns each upload ApiResult into an Observable
 * driven by SentJobSubscriber and keeps the job and context, which the DBFlow handlers reach
 * through subscriber.mapper.
 */
package com.gartaza.faxlib;

import android.content.Context;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.JobCreateResult;

import app.fax.db.FaxJob;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class SendResultMapper implements Function<ApiResult<JobCreateResult>, ObservableSource<FaxJob>> {

    final FaxJob job ;
    final Context context;

    SendResultMapper(FaxJob job, Context context) {
        this.job = job;
        this.context = context;
    }

    @Override
    public ObservableSource<FaxJob> apply(final ApiResult<JobCreateResult> result) throws Exception {
        return Observable.create(new SentJobSubscriber(this, result));
    }
}
