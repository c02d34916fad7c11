/*
 * Makes PaperSize instantiable for any width and height, passed through unchanged.
 */
package paper;

/**
 * A paper size of the given width and height in millimetres.
 */
public class PaperSizeImpl extends PaperSize {

    public PaperSizeImpl(float width, float height) {
        super(width, height);
    }
}
