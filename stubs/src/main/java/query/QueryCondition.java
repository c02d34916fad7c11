// Stand-in for the readable alias query.QueryCondition of DBFlow 3's OrderBy: the same type as
// d9.k_2; forColumn is its e (fromProperty), descending its d.
package query;

import d9.k_2;

public class QueryCondition extends k_2 {

    QueryCondition(e9.c_2 property) {
        super(property);
    }

    public static QueryCondition forColumn(e9.c_2 property) {
        return new QueryCondition(property);
    }

    public k_2 descending() {
        return d();
    }
}
