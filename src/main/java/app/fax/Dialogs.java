/*
 * Builds and shows Android AlertDialogs: three input dialogs (numeric, text, password) and several
 * message, confirm and choice dialogs. The input dialogs all follow one sequence. They build the
 * dialog with placeholder button listeners, show it, swap in their own click handlers, and then
 * tie the positive button's enabled state to a TextValidator. Button presses are reported through
 * DialogCallback, and the callback also decides whether the dialog closes. The message and choice
 * dialogs are fire-and-forget: they pass listeners straight to the builder and rely on its default
 * close-on-click behaviour. Every dialog here is non-cancelable, so only its buttons can close it.
 */
package app.fax;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.fax2.StringIds;

import java.math.BigDecimal;

public class Dialogs {
    /**
     * Hands the input dialogs' button presses to the caller. shouldDismiss is asked only after
     * onConfirm or onCancel has run, so the callback can keep the dialog open, for example after
     * rejecting the entered text.
     */
    public interface DialogCallback {
        public boolean shouldDismiss();
        public void onConfirm(AlertDialog dialog, String text);
        public void onCancel(AlertDialog dialog);
    }

    /**
     * Decides whether the current input text may be confirmed. The input dialogs call it once with
     * the initial text and again after every edit.
     */
    public interface TextValidator {
        public boolean isValid(String text);
    }

    /**
     * Shows a digits-only input dialog prefilled with text. validator is called unconditionally,
     * so it must be non-null. callback may be null, in which case each button just closes the
     * dialog.
     */
    public static AlertDialog createNumericInputDialog(Context context, String title, String message, String hint, final String text, final TextValidator validator, final DialogCallback callback)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        // With cancelable off, the back key and touches outside the dialog cannot close it; only
        // the two buttons can.
        alert.setCancelable(false);

        final EditText inputBox = new EditText(context);
        inputBox.setInputType(InputType.TYPE_CLASS_NUMBER);

        inputBox.setHint(hint);
        inputBox.setText(text);
        alert.setView(inputBox);

        // Labels are looked up through AccountManager. The negative label here comes from
        // StringIds.cancel, while the text and password dialogs use StringIds.negative.
        String positiveButtonText = AccountManager.getInstance().getStringOrEmpty(StringIds.positive);
        String cancelButtonText = AccountManager.getInstance().getStringOrEmpty(StringIds.cancel);

        // The null listeners only create the buttons. The real handlers are attached after show(),
        // replacing the builder's handling, so a click no longer closes the dialog on its own.
        alert.setPositiveButton(positiveButtonText, null);
        alert.setNegativeButton(cancelButtonText, null);

        final AlertDialog dialog = alert.create();
        // show() has to come before getButton, which returns null until the dialog has been shown.
        dialog.show();

        // This field is final because the text watcher below also toggles it.
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read at click time, so it reflects the latest edit. Whether the
                // dialog closes depends on what shouldDismiss returns after onConfirm.
                if (callback != null) {
                    callback.onConfirm(dialog, inputBox.getText().toString());
                    if (callback.shouldDismiss())
                        dialog.dismiss();
                }
                else
                    dialog.dismiss();
            }
        });

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the positive button: onCancel runs first, then shouldDismiss
                // decides whether the dialog closes.
                if (callback != null) {
                    callback.onCancel(dialog);
                    if (callback.shouldDismiss())
                        dialog.dismiss();
                }
                else
                    dialog.dismiss();
            }

        });

        // setText ran before the watcher was added, so the initial enabled state has to be set
        // here by hand. For example, an empty initial text that the validator rejects leaves the
        // button disabled until valid input is typed.
        positiveButton.setEnabled(validator.isValid(text));
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is re-validated after each change, so pasting or deleting text is
                // handled the same way as typing.
                positiveButton.setEnabled(validator.isValid(s.toString()));
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return dialog;
    }

    /**
     * Shows a message given as a string resource id, with one positive button. The empty listener
     * does nothing, so the builder's default handling simply closes the dialog.
     */
    public static void showMessage(Context context, int message) {
        Dialogs.showMessageWithButton(context, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
    }

    /**
     * Here the message is a resource id and the button label is passed to the builder as a
     * resource id, unlike the AccountManager lookup used by the input dialogs.
     */
    public static void showMessageWithButton(Context context, int message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setPositiveButton(StringIds.positive, positiveListener);
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.create().show();
    }

    /**
     * String-message counterpart of showMessage: an acknowledge-only dialog whose button just
     * closes it.
     */
    public static void showSimpleMessage(Context context, String message) {
        showTextWithButton(context, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
    }

    public static void showTextWithButton(Context context, String message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(false);
        alert.setPositiveButton(StringIds.positive, positiveListener);
        alert.setMessage(message);
        alert.create().show();
    }

    /**
     * Same build, show, rewire and validate sequence as the numeric dialog, but with a general
     * text keyboard. The negative label comes from StringIds.negative.
     */
    public static AlertDialog createTextInputDialog(Context context, String title, String message, String hint, final String text, final TextValidator validator, final DialogCallback callback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        final EditText inputBox = new EditText(context);
        // TYPE_CLASS_TEXT allows any characters. That is the only behavioural difference from the
        // numeric variant above.
        inputBox.setInputType(InputType.TYPE_CLASS_TEXT);

        inputBox.setHint(hint);
        inputBox.setText(text);
        alert.setView(inputBox);

        String positiveButtonText = AccountManager.getInstance().getStringOrEmpty(StringIds.positive);
        String negativeButtonText = AccountManager.getInstance().getStringOrEmpty(StringIds.negative);

        alert.setPositiveButton(positiveButtonText, null);
        alert.setNegativeButton(negativeButtonText, null);

        final AlertDialog dialog = alert.create();
        dialog.show();

        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(dialog, inputBox.getText().toString());
                    if (callback.shouldDismiss())
                        dialog.dismiss();
                }
                else
                    dialog.dismiss();
            }
        });

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel(dialog);
                    if (callback.shouldDismiss())
                        dialog.dismiss();
                }
                else
                    dialog.dismiss();
            }

        });

        // Needed for the same reason as in the numeric dialog: the watcher added below does not
        // fire for the text set earlier.
        positiveButton.setEnabled(validator.isValid(text));
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                positiveButton.setEnabled(validator.isValid(s.toString()));
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return dialog;

    }

    /**
     * Identical to the text dialog except that the typed characters are masked.
     */
    public static AlertDialog createPasswordInputDialog(Context context, String title, String message, String hint, final String text, final TextValidator validator, final DialogCallback callback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        final EditText inputBox = new EditText(context);
        // The password variation only takes effect when combined with the text class bit, hence
        // the OR of the two flags.
        inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        inputBox.setHint(hint);
        inputBox.setText(text);
        alert.setView(inputBox);

        String positiveButtonText = AccountManager.getInstance().getStringOrEmpty(StringIds.positive);
        String negativeButtonText = AccountManager.getInstance().getStringOrEmpty(StringIds.negative);

        alert.setPositiveButton(positiveButtonText, null);
        alert.setNegativeButton(negativeButtonText, null);

        final AlertDialog dialog = alert.create();
        dialog.show();

        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(dialog, inputBox.getText().toString());
                    if (callback.shouldDismiss())
                        dialog.dismiss();
                }
                else
                    dialog.dismiss();
            }
        });

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel(dialog);
                    if (callback.shouldDismiss())
                        dialog.dismiss();
                }
                else
                    dialog.dismiss();
            }

        });

        // Initial validation of the prefilled text; after this, the watcher below keeps the button
        // state current.
        positiveButton.setEnabled(validator.isValid(text));
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                positiveButton.setEnabled(validator.isValid(s.toString()));
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return dialog;

    }

    /**
     * Title and message with a single positive button and no listener, so pressing it only closes
     * the dialog.
     */
    public static void showAlert(Context context, String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setPositiveButton(StringIds.positive, null);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }

    /**
     * Like showAlert, but runs listener when the positive button is pressed, before the builder
     * closes the dialog.
     */
    public static void showAlertWithListener(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setPositiveButton(StringIds.positive, listener);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.create().show();
    }

    /**
     * Two-button prompt with the standard positive and negative labels. A null listener leaves
     * that button simply closing the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setPositiveButton(StringIds.positive, positiveListener);
        dialogBuilder.setNegativeButton(StringIds.negative, negativeListener);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.create().show();
    }

    /**
     * Label pairs for the buttons of showChoiceDialog.
     */
    public enum DialogButtons {
        OK_CANCEL,
        RETRY_CANCEL,
        YES_NO
    }

    public static void showChoiceDialog(Context context, String title, String message, DialogButtons buttons, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // The defaults cover OK_CANCEL. RETRY_CANCEL changes only the positive label, and YES_NO
        // changes both labels.
        int positiveText = StringIds.positive;
        int negativeText = StringIds.negative;

        switch (buttons) {
            case OK_CANCEL:
                break;
            case RETRY_CANCEL:
                positiveText = StringIds.retry;
                break;
            case YES_NO:
                positiveText = StringIds.yes;
                negativeText = StringIds.no;
                break;
        }

        dialogBuilder.setPositiveButton(positiveText, positiveListener);
        dialogBuilder.setNegativeButton(negativeText, negativeListener);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.create().show();
    }

    /**
     * Title-less variant of showAlertWithListener.
     */
    public static void showSingleButtonMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setPositiveButton(StringIds.positive, listener);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }

    public static void showAmountDialog(Context context, BigDecimal availableCredits, BigDecimal freeCredits, DialogInterface.OnClickListener freeCreditListener, DialogInterface.OnClickListener discountCreditListener)
    {
        String formattedAvailableCredits = DecimalUtil.formatAmount(availableCredits);
        String formattedFreeCredits = DecimalUtil.formatAmount(freeCredits);

        // The two formatted amounts fill the amountMessage template in order: available credits
        // first, then free credits.
        String message = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.amountMessage, formattedAvailableCredits, formattedFreeCredits);
        String title = AccountManager.getInstance().getStringOrEmpty(StringIds.amountTitle);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // The positive button (amountPositive label) runs freeCreditListener, and the negative
        // button runs discountCreditListener.
        int positiveText = StringIds.amountPositive;
        int negativeText = StringIds.negative;

        dialogBuilder.setPositiveButton(positiveText, freeCreditListener);
        dialogBuilder.setNegativeButton(negativeText, discountCreditListener);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.create().show();

    }
}
