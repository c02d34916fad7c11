// Stand-in for the readable alias query.QueryBuilder of DBFlow 3's Select: the same type as
// d9.n_2; from is its c.
package query;

import d9.n_2;

public class QueryBuilder extends n_2 {

    public <T> n_2.Where<T> from(Class<T> table) {
        return c(table);
    }
}
