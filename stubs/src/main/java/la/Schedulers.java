// Stand-in for the readable alias la.Schedulers of RxJava 2's Schedulers (the same class as
// la.a_2); its callers use the shortened members b() and c().
package la;

public final class Schedulers extends a_2 {

    private Schedulers() {
    }
}
