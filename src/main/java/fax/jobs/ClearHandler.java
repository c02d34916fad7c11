/*
 * Handles a job by sending the quota refresh broadcast through AppBroadcasts with the given
 * context; what the payload holds does not change what is sent.
 */
package fax.jobs;

import android.content.Context;

import com.gartaza.faxlib.Api.TypedPayload;

import app.fax.AppBroadcasts;
import handler.JobHandler;
import com.google.gson.Gson;
import org.slf4j.Logger;

/**
 * Broadcast a quota refresh
 * */
public class ClearHandler implements JobHandler {

    Gson converter = new Gson();

    @Override
    public void handle(Context context, Logger logger, TypedPayload payload) {

        AppBroadcasts.sendQuotaRefresh(context);

    }

}
