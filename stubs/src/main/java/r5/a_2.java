// Stand-in for Gson's com.google.gson.reflect.TypeToken under its shortened name; it is a real
// TypeToken. Used as an anonymous subclass, whose type argument the real constructor reads.
package r5;

import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

public class a_2<T> extends TypeToken<T> {

    protected a_2() {
        super();
    }

    /** getType */
    public Type d() {
        return getType();
    }
}
