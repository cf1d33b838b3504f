/*
 * Retry policy for HttpClient requests. It looks at the exception type, the attempt count and
 * whether the request was already sent to decide if a failed request may run again. Before
 * allowing a retry it sleeps for a fixed delay.
 */
package app.device;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class HttpRetryHandler implements HttpRequestRetryHandler {
    /**
     * Both class sets are matched with isInstance, so subclasses count too; for example, a
     * ConnectException matches SocketException.
     */
    private static final HashSet<Class<?>> retriableExceptions = new HashSet<>();
    private static final HashSet<Class<?>> nonRetriableExceptions = new HashSet<>();
    private final int maxRetries;
    private final int retryDelayMs;

    static {
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);
        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLException.class);
    }

    public HttpRetryHandler(int maxRetries, int retryDelayMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
    }

    private static boolean matchesAny(HashSet<Class<?>> classes, Throwable error) {
        Iterator it = classes.iterator();
        while (it.hasNext()) {
            if (((Class) it.next()).isInstance(error)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext httpContext) {
        boolean retry;
        Boolean requestSent = (Boolean) httpContext.getAttribute("http.request_sent");
        boolean sent = requestSent != null && requestSent.booleanValue();
        // executionCount counts the attempts made so far; with maxRetries 3, the fourth failure
        // stops retrying.
        if (executionCount > this.maxRetries) {
            retry = false;
        } else if (matchesAny(retriableExceptions, exception) || (!sent && !matchesAny(nonRetriableExceptions, exception))) {
            retry = true;
        } else {
            retry = false;
        }
        if (retry) {
            HttpUriRequest httpUriRequest = (HttpUriRequest) httpContext.getAttribute("http.request");
            // Without the request in the context there is no retry, and neither the sleep nor the
            // stack trace happens.
            if (httpUriRequest == null) {
                return false;
            }
        }
        if (retry) {
            // Blocks the executing thread for the delay before the request runs again.
            SystemClock.sleep((long) this.retryDelayMs);
        } else {
            exception.printStackTrace();
        }
        return retry;
    }
}
