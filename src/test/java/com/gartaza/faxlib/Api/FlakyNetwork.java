/*
 * install makes an interceptor and rebuilds ApiClient's shared httpClient with it, so every later
 * request from a task passes through intercept. Tests then arm faults with refuse and loseAnswers,
 * which can be chained. Afterwards they read requests to see how many calls, retries included,
 * reached each path. All three maps are keyed by the encoded URL path. They are concurrent because
 * tasks make their calls from background threads while the test thread reads the counts.
 */
package com.gartaza.faxlib.Api;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A network that fails where a test says, between the app and the local fax service: the app's
 * HTTP client (ApiClient's, made again for each test's application) gets an interceptor that, for
 * the next requests to a path, either cannot connect or loses the answer after the service has
 * handled the request (a read timeout). It counts the requests to each path.
 */
public final class FlakyNetwork implements Interceptor {

    /**
     * The number of faults still to inject for each path; take decrements it.
     */
    final Map<String, AtomicInteger> refused = new ConcurrentHashMap<>();
    final Map<String, AtomicInteger> lost = new ConcurrentHashMap<>();
    final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();

    private FlakyNetwork() {
    }

    public static FlakyNetwork install() {
        FlakyNetwork network = new FlakyNetwork();
        ApiClient client = ApiClient.getInstance();
        client.httpClient = client.httpClient.newBuilder().addInterceptor(network).build();
        return network;
    }

    /** The next requests to path (e.g. "/jobs/query") cannot connect. */
    public FlakyNetwork refuse(String path, int times) {
        // Replaces any counter already set for the path rather than adding to it: refuse(p, 2)
        // after refuse(p, 1) gives two failures, not three.
        refused.put(path, new AtomicInteger(times));
        return this;
    }

    /** The next requests to path reach the service, but their answers are lost. */
    public FlakyNetwork loseAnswers(String path, int times) {
        lost.put(path, new AtomicInteger(times));
        return this;
    }

    public int requests(String path) {
        AtomicInteger count = requests.get(path);
        return count == null ? 0 : count.get();
    }

    static boolean take(Map<String, AtomicInteger> faults, String path) {
        AtomicInteger left = faults.get(path);
        // getAndDecrement returns the value before decrementing. With times 2, the first two calls
        // see 2 and 1 and fail, and the third sees 0 and passes. The counter keeps falling below
        // zero after that, and always yields false.
        return left != null && left.getAndDecrement() > 0;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String path = chain.request().url().encodedPath();
        // Counted before any fault is applied, so refused and lost requests are included in
        // requests(path).
        requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        if (take(refused, path)) {
            // Thrown before proceed, so the service never sees the request.
            throw new ConnectException("Failed to connect to " + chain.request().url().host());
        }
        Response response = chain.proceed(chain.request());
        if (take(lost, path)) {
            // Closes the answer that is thrown away, after the service has already acted on the
            // request.
            response.close();
            throw new SocketTimeoutException("timeout");
        }
        return response;
    }
}
