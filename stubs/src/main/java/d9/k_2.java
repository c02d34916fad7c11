// Stand-in for DBFlow 3's OrderBy under its shortened name.
package d9;

public class k_2 {

    final e9.c_2 property;
    boolean ascending = true;

    protected k_2(e9.c_2 property) {
        this.property = property;
    }

    /** fromProperty(property) */
    public static k_2 e(e9.c_2 property) {
        return new k_2(property);
    }

    /** ascending() */
    public k_2 c() {
        ascending = true;
        return this;
    }

    /** descending() */
    public k_2 d() {
        ascending = false;
        return this;
    }

    String query() {
        return property.c() + (ascending ? " ASC" : " DESC");
    }
}
