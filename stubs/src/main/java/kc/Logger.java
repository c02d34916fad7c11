// Stand-in for SLF4J's org.slf4j.Logger under the readable alias kc.Logger (ImportCSVActivity), which
// keeps the shortened members of kc.d_2 (a, b, c); those hand on to the real level methods.
package kc;

public interface Logger extends d_2 {
}
