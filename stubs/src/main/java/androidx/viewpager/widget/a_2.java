// Stand-in for AndroidX's androidx.viewpager.widget.PagerAdapter under its shortened name. It is a real
// PagerAdapter whose real methods call the shortened ones that app subclasses override.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 extends PagerAdapter {

    // destroyItem
    public void a(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // getCount
    public abstract int d();

    // instantiateItem
    public Object h(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    // isViewFromObject
    public abstract boolean i(View view, Object object);

    // setPrimaryItem
    public void n(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public int getCount() {
        return d();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return h(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return i(view, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        n(container, position, object);
    }
}
