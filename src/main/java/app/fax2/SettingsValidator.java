/*
 * Lists what is missing from the fax settings before composing.
 */
package app.fax2;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the fax settings that sending depends on. An empty list means a fax can be composed;
 * FaxJobListFragment hides its add button and shows its settings notice otherwise.
 */
public final class SettingsValidator {

    private SettingsValidator() {
    }

    public static List<String> validate(FaxSettings settings) {
        // Each failed check adds one message, so the list has at most one entry at present.
        List<String> errors = new ArrayList<>();
        // A fax with a cover page needs the cover page to use; documents-only faxes need none.
        if (!settings.isFaxAttachmentOnly() && settings.getCoverPageId().isEmpty()) {
            errors.add("No cover page is chosen.");
        }
        return errors;
    }
}
