/*
 * Carries either a value or a failure made of an exception and an enum status.
 */
package app.fax;

public class OperationResult<T, E extends Enum<E>> {
    private T value;
    private Exception error;
    private E status;

    public OperationResult(T value) {
        this.value = value;
        this.error = null;
        this.status = null;
    }

    public OperationResult(Exception error, E status) {
        this.error = error;
        this.value = null;
        this.status = status;
    }

    /**
     * Success also needs a non-null value, so new OperationResult(null) reports failure.
     */
    public Boolean isSuccess() {
        return this.status == null && this.error == null && this.value != null;
    }

    public Exception getError() {
        return this.error;
    }

    public T getValue() { return this.value; }
}
