// Stand-in for a PDF library's page rectangle under its shortened name (iText 5's Rectangle, whose licence
// keeps it out of this build): N() is the width, E() the height, in the units it was made with.
package n7;

public class k0_2 {
    private final float width;
    private final float height;

    public k0_2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float N() {
        return width;
    }

    public float E() {
        return height;
    }
}
