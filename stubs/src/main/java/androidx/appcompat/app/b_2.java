// Stand-in for AndroidX's androidx.appcompat.app.AlertDialog under its shortened name, with its nested
// Builder (a_2). The dialog is a real AlertDialog; the builder is a real AlertDialog.Builder whose a()
// (create) builds this subclass from what it was given, through AlertDialog's public setters.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class b_2 extends AlertDialog {
    protected b_2(Context context) {
        super(context);
    }

    // AlertDialog.Builder
    public static class a_2 extends AlertDialog.Builder {
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public a_2(Context context) {
            super(context);
        }

        // create
        public b_2 a() {
            b_2 dialog = new b_2(getContext());
            // as AlertDialog.Builder.create() does for a cancelable dialog
            dialog.setCanceledOnTouchOutside(true);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }

        // setMessage(int)
        public a_2 g(int messageId) {
            setMessage(messageId);
            message = getContext().getText(messageId);
            return this;
        }

        // setNegativeButton(int, listener)
        public a_2 i(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            negativeText = getContext().getText(textId);
            negativeListener = listener;
            return this;
        }

        // setPositiveButton(int, listener)
        public a_2 l(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            positiveText = getContext().getText(textId);
            positiveListener = listener;
            return this;
        }
    }
}
