// Stand-in for AndroidX's androidx.fragment.app.FragmentStatePagerAdapter under its shortened name; its only
// subclass overrides the real members (getCount, getItem, getItemPosition), so this adds nothing.
package androidx.fragment.app;

public abstract class y_2 extends FragmentStatePagerAdapter {
    @SuppressWarnings("deprecation")
    public y_2(FragmentManager fm) {
        super(fm);
    }
}
