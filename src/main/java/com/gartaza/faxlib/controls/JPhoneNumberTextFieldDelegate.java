/*
 * Single-method delegate: given the field and its new number, it returns the prefix to show.
 */
package com.gartaza.faxlib.controls;

/**
 * Told by a JPhoneNumberTextField about each change of its number (E.164, e.g. "+85221234567");
 * the prefix it returns becomes the field's prefix.
 */
public interface JPhoneNumberTextFieldDelegate {
    String onNumberChanged(JPhoneNumberTextField textField, String text);
}
