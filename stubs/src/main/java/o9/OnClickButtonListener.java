// Stand-in for an app-rating library's OnClickButtonListener (package o9, no registry serves a
// library that matches these members): told which dialog button was clicked.
package o9;

public interface OnClickButtonListener {

    /** which: DialogInterface.BUTTON_POSITIVE (rate), BUTTON_NEUTRAL (later) or BUTTON_NEGATIVE (no). */
    void onClickButton(int which);
}
