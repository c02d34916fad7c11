/*
 * handle receives the app context, the dispatcher's logger and the already parsed payload.
 */
package handler;

import android.content.Context;

import com.gartaza.faxlib.Api.TypedPayload;
import org.slf4j.Logger;

/**
 * Takes one push payload of the type it is registered for (fax.jobs.PushDispatcher).
 */
public interface JobHandler {
    void handle(Context context, Logger logger, TypedPayload payload);
}
