/*
 * Each constructor fills one field and leaves the other null, so callers test isSuccess before
 * getValue and read getError when it is false.
 */
package pdf;

/**
 * What a PDF engine call gives back: a value, or the error that stopped it.
 */
public class PdfResult<T> {
    private final T value;
    private final Exception error;

    public PdfResult(T value) {
        this.value = value;
        this.error = null;
    }

    public PdfResult(Exception error) {
        this.value = null;
        this.error = error;
    }

    /**
     * A result built with an error, or with a null value, is not a success.
     */
    public boolean isSuccess() {
        return this.error == null && this.value != null;
    }

    public T getValue() {
        return this.value;
    }

    public Exception getError() {
        return this.error;
    }
}
