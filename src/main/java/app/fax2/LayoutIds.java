package app.fax2;

/**
 * Literal int constants; they change only by editing them here.
 */
public final class LayoutIds {
    public final static int LAYOUT_1 = 2130903042;
    public final static int LAYOUT_2 = 2130903059;
    public final static int LAYOUT_3 = 2130903060;

    // Members that refer to the generated R.
    public final static int ADD_DOCUMENT_OPTIONS = R.array.add_document_options;
}
