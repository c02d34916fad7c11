package app.fax2;

/**
 * Layout ids, from the generated R.
 */
public final class LayoutRes {
    public final static int activity_splash_screen = R.layout.activity_splash_screen;
}
