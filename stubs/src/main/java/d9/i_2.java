// Stand-in for DBFlow 3's Method under its shortened name.
package d9;

public final class i_2 {

    private i_2() {
    }

    /** count(): COUNT(*) */
    public static e9.c_2 l() {
        return () -> "COUNT(*)";
    }
}
