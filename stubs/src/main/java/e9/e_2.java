// Stand-in for DBFlow 3's LongProperty under its shortened name.
package e9;

public class e_2 extends f_2<Long> {

    public e_2(Class<?> table, String name) {
        super(table, name);
    }

    /** is(value), the same as eq */
    public d9.e_2 e(long value) {
        return d(value);
    }
}
