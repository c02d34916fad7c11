/*
 * getInstance lazily creates one dispatcher under a class lock, and its constructor registers the
 * five handlers by payload type. onMessage passes the message's data string to dispatch. dispatch
 * parses it with Gson into a TypedPayload, looks up the handler for its type and calls it with the
 * kept context and the shared logger. onNewToken only forwards the token to GcmTokenRegistrar.
 */
package fax.jobs;

import android.content.Context;

import com.gartaza.faxlib.Api.TypedPayload;
import com.huawei.hms.push.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import app.fax.GcmTokenRegistrar;
import billing.PaymentListener;
import handler.JobHandler;
import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's side of the push service: a data message is a TypedPayload {Type, Data}, handed to the
 * handler for its type; a new token is sent to the server (GcmTokenRegistrar). One instance per
 * process, so the handlers keep what they collect between messages (SyncHandler and
 * JobQueryUpdater gather ids for 10 seconds before they act).
 */
public class PushDispatcher implements PaymentListener<RemoteMessage> {
    static final Logger logger = LoggerFactory.getLogger(PushDispatcher.class);

    /** Payload types and their handlers. */
    public static final String TYPE_SYNC = "SYNC";
    public static final String TYPE_JOB_QUERY = "JOB_QUERY";
    public static final String TYPE_MESSAGE_UPDATE = "MESSAGE_UPDATE";
    public static final String TYPE_NOTIFICATION = "NOTIFICATION";
    public static final String TYPE_CLEAR = "CLEAR";

    private static PushDispatcher instance;

    final Gson converter = new Gson();
    /**
     * Filled only in the constructor and read afterwards. The type strings are the exact keys, so
     * matching is case-sensitive: "sync" finds no handler.
     */
    final Map<String, JobHandler> handlers = new HashMap<>();
    final Context context;

    /**
     * Package-private, so code outside fax.jobs gets the dispatcher only through getInstance.
     */
    PushDispatcher(Context context) {
        this.context = context;
        handlers.put(TYPE_SYNC, new SyncHandler());
        handlers.put(TYPE_JOB_QUERY, new JobQueryUpdater());
        handlers.put(TYPE_MESSAGE_UPDATE, new MessageUpdateHandler());
        handlers.put(TYPE_NOTIFICATION, new NotificationHandler());
        handlers.put(TYPE_CLEAR, new ClearHandler());
    }

    /**
     * The application context of the first call is kept for all handlers.
     */
    public static PushDispatcher getInstance(Context context) {
        // The class lock stops two first calls on different threads from each building an
        // instance. Later calls return the same one, whatever context they pass.
        synchronized (PushDispatcher.class) {
            if (instance == null) {
                instance = new PushDispatcher(context.getApplicationContext());
            }
            return instance;
        }
    }

    @Override
    public void onNewToken(String token) {
        GcmTokenRegistrar.registerGcmToken(context, token);
    }

    @Override
    public void onMessage(RemoteMessage message) {
        dispatch(message.getData());
    }

    /**
     * A payload that is not JSON, has no type or has a type without a handler is logged and
     * dropped; so is a payload its handler fails on, which leaves the other handlers working.
     */
    void dispatch(String data) {
        TypedPayload payload;
        try {
            // Text that is not JSON makes Gson throw a JsonSyntaxException, which is a
            // RuntimeException; null data gives a null payload, handled below.
            payload = converter.fromJson(data, TypedPayload.class);
        } catch (RuntimeException e) {
            logger.error("push payload is not valid: " + e.getMessage());
            return;
        }
        // A JSON object without a Type field parses, but its type is null, so it stops here.
        if (payload == null || payload.type == null) {
            logger.error("push payload has no type");
            return;
        }
        JobHandler handler = handlers.get(payload.type);
        if (handler == null) {
            // Unknown types are logged at debug level, not error level.
            logger.debug("skip push payload of unknown type: " + payload.type);
            return;
        }
        try {
            // The handler runs on the calling thread. Only runtime exceptions are caught, so a
            // failing payload is logged instead of propagating into the push service callback.
            handler.handle(context, logger, payload);
        } catch (RuntimeException e) {
            logger.error("push payload of type " + payload.type + " failed: " + e.getMessage());
        }
    }
}
