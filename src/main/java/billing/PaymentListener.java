/*
 * A store's push service calls this back with the device's token and with each push message.
 */
package billing;

/**
 * Hears from a store's push service: the device's push token and each message (of type M).
 */
public interface PaymentListener<M> {
    void onNewToken(String token);

    void onMessage(M message);
}
