/*
 * Has the same simple name as resources.Layouts and is told apart by its package.
 */
package ui;

import com.gartaza.extrafax.R;

/**
 * Layouts of the credit transfer screen, from the generated R.
 */
public final class Layouts {
    public final static int transferCredits = R.layout.activity_transfer_credits;
}
