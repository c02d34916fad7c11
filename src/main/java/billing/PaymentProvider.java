/*
 * One store's billing: it builds its purchase-screen view, supplies its push listener and purchase
 * controller, and connects to the store for a screen.
 */
package billing;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A store that sells the in-app products (P is its product type, M its push message type).
 */
public interface PaymentProvider<P, M> {
    PaymentView buildView(AppCompatActivity activity);

    PaymentListener<M> getListener();

    InAppController getConfig();

    void connect(Activity activity);
}
