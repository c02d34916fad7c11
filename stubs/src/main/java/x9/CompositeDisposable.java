// Stand-in for the readable alias x9.CompositeDisposable of RxJava 2's CompositeDisposable (the
// same class as x9.a_2); its callers use the shortened members a(..) and d().
package x9;

public class CompositeDisposable extends a_2 {
}
