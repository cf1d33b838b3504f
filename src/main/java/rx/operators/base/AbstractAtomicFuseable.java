/*
 * Base for queue-style operators that extend AtomicInteger for their own state while implementing
 * QueueDisposable; offer is final and always throws.
 */
package rx.operators.base;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class AbstractAtomicFuseable<T> extends AtomicInteger implements QueueDisposable<T> {

	@Override
	public final boolean offer(T v) {
		throw new UnsupportedOperationException("Should not be called");
	}

}
