/*
 * Checked exception that carries an expected and an actual BigDecimal amount; both are stored as
 * passed and read back through getters, with no message.
 */
package app.fax2;

import java.math.BigDecimal;

public class AmountMismatchException extends Exception {
    BigDecimal actual, expected;

    public AmountMismatchException(BigDecimal expected, BigDecimal actual) {
        super();
        this.expected = expected;
        this.actual = actual;
    }

    public BigDecimal getActual() {
        return this.actual;
    }

    public BigDecimal getExpected() {
        return  this.expected;
    }

}
