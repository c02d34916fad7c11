// Stand-in for AndroidX's androidx.fragment.app.FragmentPagerAdapter under its shortened name. It is a real
// FragmentPagerAdapter whose real methods call the shortened ones that app subclasses override.
package androidx.fragment.app;

public abstract class w_2 extends FragmentPagerAdapter {
    @SuppressWarnings("deprecation")
    public w_2(FragmentManager fm) {
        super(fm);
    }

    // getCount
    public abstract int d();

    // getPageTitle
    public CharSequence f(int position) {
        return super.getPageTitle(position);
    }

    // getItem
    public abstract Fragment s(int position);

    @Override
    public int getCount() {
        return d();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return f(position);
    }

    @Override
    public Fragment getItem(int position) {
        return s(position);
    }
}
