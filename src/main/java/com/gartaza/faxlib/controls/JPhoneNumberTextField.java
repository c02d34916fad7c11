/*
 * Phone number input field that keeps a cleaned raw number alongside a formatted display text.
 * Every edit goes through formatInput, whether it is typed text reaching the TextWatcher or a
 * delete key handled by BackspaceKeyListener. formatInput strips the input, may prepend the
 * prefix, tries to parse it with libphonenumber and writes back the international form. The new
 * raw number goes to the delegate, whose return value becomes the next prefix. setTextInternal
 * raises updatingText around its own setText so the watcher does not reformat text the field just
 * wrote.
 */
package com.gartaza.faxlib.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.common.collect.Sets;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashSet;


public class JPhoneNumberTextField extends EditText {
    public static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private static HashSet<Character> digits = Sets.newHashSet(new Character[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'});
    BackspaceKeyListener keyListener;
    TextWatcher textWatcher;
    boolean updatingText;
    private JPhoneNumberTextFieldDelegate delegate = null;
    /**
     * Holds the last cleaned number: E.164 when parsing succeeded, otherwise the prefixed digits.
     * Backspace trims from this value, not from the displayed text.
     */
    private String rawNumber = "";
    private String prefix = "";
    String displayedText = null;

    public JPhoneNumberTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyListener = new BackspaceKeyListener();
        this.textWatcher = new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s){
                String.format("onTextChanged  %s", s);
                if (!JPhoneNumberTextField.this.updatingText) {
                    JPhoneNumberTextField.this.formatInput(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String.format("beforeTextChanged(CharSequence %s, int %d, int %d, int %d)", s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String.format("onTextChanged(CharSequence %s, int %d, int %d)", s, start, count);
            }
        };
        addTextChangedListener(this.textWatcher);
        setOnKeyListener(this.keyListener);
    }

    private class BackspaceKeyListener implements OnKeyListener {
        private BackspaceKeyListener() {
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a key-down of the delete key is handled. Returning true consumes it, so the
            // EditText's own deletion never runs, and an empty raw number leaves the field
            // unchanged.
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
                return false;
            }
            String cur = rawNumber;
            if (cur.length() > 0) {
                JPhoneNumberTextField.this.formatInput(cur.substring(0, cur.length() - 1));
            }
            return true;
        }
    }

    /**
     * Keeps digits, and keeps a '+' only when it is the first kept character; e.g. "+1 (555) 12-3"
     * gives "+1555123" and "1+2" gives "12".
     */
    private String digitsOnly(String input) {
        StringBuilder s = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (digits.contains(Character.valueOf(c))) {
                s.append(c);
            } else if (s.length() == 0 && c == '+') {
                s.append(c);
            }
        }
        return s.toString();
    }

    void formatInput(String input) {
        String clean = digitsOnly(input);
        // The prefix is added unless the input starts with '+', or a raw number already exists and
        // the input length is not one. E.g. with rawNumber empty, "5" becomes prefix + "5"; with
        // rawNumber "+4915" and input "49151", no prefix is added.
        if (!(clean.startsWith("+") || (clean.length() != 1 && !this.rawNumber.isEmpty()))) {
            clean = this.prefix + clean;
        }
        String display;
        boolean shouldNotifyDelegate = false;
        try {
            // With an empty default region, input lacking a leading '+' country code cannot parse
            // and takes the catch branch.
            Phonenumber.PhoneNumber number = phoneUtil.parse(clean, "");
            display = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            clean = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            StringBuilder s = new StringBuilder(clean);
            // Unparsed text gets a space after the prefix; e.g. prefix "+49" and "+49151" display
            // as "+49 151".
            if (this.prefix.length() > 0 && clean.startsWith(this.prefix)) {
                s.insert(this.prefix.length(), " ");
            }
            display = s.toString();
        }
        if (clean != this.rawNumber) {
            shouldNotifyDelegate = true;
            this.rawNumber = clean;
        }
        if (shouldNotifyDelegate) {
            if (this.delegate != null) {
                // The delegate's return value replaces the prefix used by every later formatInput
                // call.
                this.prefix = this.delegate.onNumberChanged(this, clean);
            }
        }
        if (this.displayedText != display) {
            this.displayedText = display;
            setTextInternal(display);
        }
    }

    public void setNumber(String number, String prefix) {
        this.prefix = prefix;
        // Clearing displayedText makes formatInput push its display text to the view.
        this.displayedText = null;
        formatInput(number);
    }

    // keeps the cursor at the end of the text
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if (text == null || (selStart == text.length() && selEnd == text.length())) {
            super.onSelectionChanged(selStart, selEnd);
        } else {
            setSelection(text.length(), text.length());
        }
    }

    public void setJPhoneNumberTextFieldDelegate(JPhoneNumberTextFieldDelegate delegate) {
        this.delegate = delegate;
    }

    public void setStatus(boolean retry) {
    }

    public void setPrefix(String newPrefix) {
        String number;
        // If the raw number starts with the old prefix, that prefix is stripped before the new one
        // is applied; e.g. raw "+49151", old "+49" and new "+43" give "+43151". Otherwise the new
        // prefix goes in front of the whole raw number.
        if (this.prefix.length() <= 0 || !this.rawNumber.startsWith(this.prefix)) {
            this.prefix = newPrefix;
            number = this.rawNumber;
        } else {
            number = this.rawNumber.substring(this.prefix.length());
            this.prefix = newPrefix;
        }
        setNumber(this.prefix + number, this.prefix);
    }

    void setTextInternal(String text) {
        this.updatingText = true;
        setText(text);
        this.updatingText = false;
    }
}
