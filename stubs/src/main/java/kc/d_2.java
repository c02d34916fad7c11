// Stand-in for SLF4J's org.slf4j.Logger under its shortened name kc.d_2; it extends the real
// interface, so a d_2 goes wherever an org.slf4j.Logger is taken, and each short member hands on
// to the real level method. Levels are worked out from the callers (see the notes on each).
package kc;

public interface d_2 extends org.slf4j.Logger {

    /** error(String): catch blocks, "failed", "... is null" (the same lines use error() in the alias files). */
    default void a(String msg) {
        error(msg);
    }

    /** debug(String): the general trace of the code (a parallel alias line uses debug()). */
    default void b(String msg) {
        debug(msg);
    }

    /** debug(String, Object): "... : {}" values along the same flows as b(). */
    default void c(String format, Object arg) {
        debug(format, arg);
    }

    /** debug(String, Object, Object): InAppActivity's "onActivityResult: requestCode: {} resultCode : {}". */
    default void e(String format, Object arg1, Object arg2) {
        debug(format, arg1, arg2);
    }

    /** info(String): "fax job have already completed!", "onActivityResult handled by IABUtil.". */
    default void i(String msg) {
        info(msg);
    }

    /** warn(String, Object, Object): API error replies ("error_code: {}, error_message: {}") and skipped updates. */
    default void k(String format, Object arg1, Object arg2) {
        warn(format, arg1, arg2);
    }

    /** warn(String, Object): "not fragment in this position!{}", "file url: {}" after a failure. */
    default void l(String format, Object arg) {
        warn(format, arg);
    }

    /** warn(String): "should not set hostname verifier....". */
    default void m(String msg) {
        warn(msg);
    }
}
