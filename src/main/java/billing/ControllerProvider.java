/*
 * Gives out the purchase screen's billing controller through one process-wide provider, whose
 * Component is made once with it. The controller itself is made anew on every getController()
 * call.
 */
package billing;

/**
 * Hands out the billing controller of the purchase screen.
 */
public final class ControllerProvider {
    private static final ControllerProvider instance = new ControllerProvider();

    private final Component component = new Component();

    public static ControllerProvider getInstance() {
        return instance;
    }

    public Component getComponent() {
        return component;
    }

    public static final class Component {
        /**
         * A new controller each time: each purchase screen registers its own and releases it.
         */
        public InAppController getController() {
            return new InAppController();
        }
    }
}
