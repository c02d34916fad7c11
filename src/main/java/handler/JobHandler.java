package handler;

import android.content.Context;

import com.gartaza.faxlib.Api.TypedPayload;

/**
 * Takes one push payload of the type it is registered for (fax.jobs.PushDispatcher).
 */
public interface JobHandler {
    void handle(Context context, kc.d_2 logger, TypedPayload payload);
}
