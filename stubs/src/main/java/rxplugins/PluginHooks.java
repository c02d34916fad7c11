// Stand-in for the readable alias rxplugins.PluginHooks of RxJava 2's
// io.reactivex.plugins.RxJavaPlugins; hands on to it.
package rxplugins;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class PluginHooks {

    private PluginHooks() {
    }

    public static void setErrorHandler(Consumer<? super Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }
}
