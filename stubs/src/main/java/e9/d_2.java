// Stand-in for DBFlow 3's IntProperty under its shortened name.
package e9;

public class d_2 extends f_2<Integer> {

    public d_2(Class<?> table, String name) {
        super(table, name);
    }
}
