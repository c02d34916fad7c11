// Stand-in for DBFlow 3's SQLite (the static query starters) under its shortened name.
package d9;

public final class m_2 {

    private m_2() {
    }

    /** select(properties) */
    public static n_2 d(e9.c_2... properties) {
        return new n_2(properties);
    }
}
