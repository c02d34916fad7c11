// Stand-in for RxJava 2's io.reactivex.functions.Action under its shortened name (run() is real).
package z9;

import io.reactivex.functions.Action;

public interface a_2 extends Action {
}
