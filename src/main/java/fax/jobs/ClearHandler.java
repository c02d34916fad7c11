package fax.jobs;

import android.content.Context;

import com.gartaza.faxlib.Api.TypedPayload;

import app.fax.AppBroadcasts;
import handler.JobHandler;

/**
 * Broadcast a quota refresh
 * */
public class ClearHandler implements JobHandler {

    m5.e_2 converter = new m5.e_2();

    @Override
    public void handle(Context context, kc.d_2 logger, TypedPayload payload) {

        // The payload is ignored; every call just triggers a quota refresh broadcast.
        AppBroadcasts.sendQuotaRefresh(context);

    }

}
