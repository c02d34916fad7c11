package paper;

/**
 * A paper size, width and height in millimetres. It is a page rectangle of the PDF library, so it
 * goes wherever one is taken (N() is the width, E() the height).
 */
public abstract class PaperSize extends n7.k0_2 {

    protected PaperSize(float width, float height) {
        super(width, height);
    }
}
