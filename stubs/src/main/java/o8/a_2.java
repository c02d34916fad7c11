// Stand-in for RxBinding2's com.jakewharton.rxbinding2.widget.RxTextView under its shortened name;
// hands on to it.
package o8;

import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;

public final class a_2 {

    private a_2() {
    }

    /** textChanges(view) */
    public static InitialValueObservable<CharSequence> a(TextView view) {
        return RxTextView.textChanges(view);
    }
}
