// Stand-in for RxJava 2's io.reactivex.SingleSource under its shortened name.
package t9;

import io.reactivex.SingleSource;

public interface m_2<T> extends SingleSource<T> {
}
