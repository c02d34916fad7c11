/*
 * canTranslate is false only for a null or empty reason, and translate returns its argument
 * unchanged, null included, so callers check canTranslate first.
 */
package reasons;

/**
 * The fax service words its reasons for the user already (for example "No answer from the remote
 * fax machine after 3 attempts."), so a reason is shown as it is; a recipient without one (sent,
 * or not final yet) has nothing to show.
 */
public class DefaultReasonTranslator implements ReasonTranslator {

    @Override
    public boolean canTranslate(String reason) {
        return reason != null && !reason.isEmpty();
    }

    @Override
    public String translate(String reason) {
        return reason;
    }
}
