// Stand-in for Guava's com.google.common.io.CharStreams under its shortened name; hands on to it.
package j5;

import java.io.IOException;

import com.google.common.io.CharStreams;

public final class e_2 {

    private e_2() {
    }

    /** toString(Readable) */
    public static String f(Readable from) throws IOException {
        return CharStreams.toString(from);
    }
}
