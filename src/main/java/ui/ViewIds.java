/*
 * Has the same simple name as resources.ViewIds and is told apart by its package; each constant
 * copies the same-named id from R.
 */
package ui;

import com.gartaza.extrafax.R;

/**
 * View ids of the credit transfer screen, from the generated R.
 */
public final class ViewIds {
    public final static int transferCode = R.id.transferCode;
    public final static int transferCredits = R.id.transferCredits;
    public final static int transferButton = R.id.transferButton;
    public final static int balance = R.id.balance;
}
