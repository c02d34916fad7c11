/*
 * Process-wide singleton built when the class loads. It holds one Controller, created together
 * with the provider.
 */
package controller;

import android.app.Activity;

/**
 * Hands out the app's controller, to which the splash screen attaches itself at each start.
 * Nothing in the app reads what is attached, so attaching keeps nothing.
 */
public final class ControllerProvider {

    private static final ControllerProvider INSTANCE = new ControllerProvider();

    private final Controller controller = new Controller();

    private ControllerProvider() {
    }

    public static ControllerProvider get() {
        return INSTANCE;
    }

    public Controller getController() {
        return controller;
    }

    public static final class Controller {

        /**
         * Does nothing with the activity, so no reference is kept and calling it repeatedly has no
         * effect.
         */
        public void attach(Activity activity) {
        }
    }
}
