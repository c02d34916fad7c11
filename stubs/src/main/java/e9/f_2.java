// Stand-in for DBFlow 3's Property<T> under its shortened name: a column of one table, and the
// conditions on it (values are bound as parameters, never written into the SQL).
package e9;

public class f_2<T> implements c_2 {

    final String name;

    public f_2(Class<?> table, String name) {
        this.name = name;
    }

    @Override
    public String c() {
        return "`" + name + "`";
    }

    /** eq(value) */
    public d9.e_2 d(T value) {
        return d9.e_2.eq(this, value);
    }

    /** is(value), the same as eq */
    public d9.e_2 g(T value) {
        return d(value);
    }

    /** The readable name eq, which callers of the alias query builders use. */
    public d9.e_2 eq(T value) {
        return d(value);
    }
}
