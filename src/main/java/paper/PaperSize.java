/*
 * Holds a width and height in millimetres that never change; subclasses set both only through the
 * protected constructor, and nothing checks their sign or range.
 */
package paper;

/**
 * A paper size, width and height in millimetres.
 */
public abstract class PaperSize {
    private final float width;
    private final float height;

    protected PaperSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
