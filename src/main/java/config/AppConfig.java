/*
 * A single eagerly created instance, returned by getInstance; it holds no state.
 */
package config;

/**
 * The app's configuration object. It has no settings of its own yet.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }
}
