/*
 * Keeps one PdfEngine for the whole process. The static INSTANCE is built when the class loads and
 * makes its engine with it, so every getEngine() call through either accessor returns the same
 * object.
 */
package app.pdf;

/**
 * Holds the app's one PDF engine. getInstance() and get() are the same provider; callers use
 * either.
 */
public class PdfEngineProvider {
    private static final PdfEngineProvider INSTANCE = new PdfEngineProvider();

    private final PdfEngine engine = new PdfEngine();

    public static PdfEngineProvider getInstance() {
        return INSTANCE;
    }

    public static PdfEngineProvider get() {
        return INSTANCE;
    }

    public PdfEngine getEngine() {
        return this.engine;
    }
}
