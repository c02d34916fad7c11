package billing;

/**
 * A store's own view on the purchase screen (PaymentProvider.buildView).
 */
public interface PaymentView {
}
