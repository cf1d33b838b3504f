/*
 * Base for queue-style operators that extend AtomicInteger for their own state while implementing
 * FuseableQueue; offer is final and always throws.
 */
package rx.operators.base;

import java.util.concurrent.atomic.AtomicInteger;

import fuseable.FuseableQueue;

public abstract class AbstractAtomicFuseable<T> extends AtomicInteger implements FuseableQueue<T> {

	@Override
	public final boolean offer(T v) {
		throw new UnsupportedOperationException("Should not be called");
	}

}
