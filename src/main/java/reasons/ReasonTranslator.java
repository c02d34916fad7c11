/*
 * Callers ask canTranslate and call translate only when it is true; DefaultReasonTranslator shows
 * the reason unchanged.
 */
package reasons;

/**
 * Turns the reason the fax service gives for a recipient that was not sent into the text shown
 * to the user (the job's transmission report, a recipient's details).
 */
public interface ReasonTranslator {
    /**
     * True when there is a text to show for this reason.
     */
    boolean canTranslate(String reason);

    String translate(String reason);
}
