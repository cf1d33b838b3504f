/*
 * Base for operators that sit between an upstream source and a downstream Observer and can act as
 * a fuseable queue themselves. Terminal events are forwarded once, guarded by done. onSubscribe
 * hands this object to the downstream, and queue calls such as clear and isEmpty are delegated to
 * the upstream when it is itself a queue. Subclasses hook in through onStart and isFusionEnabled
 * and call fail and requestFusion from their own logic.
 */
package rx.operators.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {

	protected final Observer<? super R> downstream;

	protected Disposable upstream;
	/** Fusion mode established with the upstream, 0 if none. */
	protected int sourceMode;
	/** The upstream as a queue, set only if it supports fusion. */
	protected QueueDisposable<T> queue;

	protected boolean done;

	public BasicFuseableObserver(Observer<? super R> downstream) {
		this.downstream = downstream;
	}

	@Override
	public void onError(Throwable e) {
		// An error after termination goes to RxJavaPlugins.onError instead of downstream, so the
		// downstream sees at most one terminal event.
		if (done) {
			 RxJavaPlugins.onError(e);
			return;
		}
		done = true;
		downstream.onError(e);
	}

	@Override
	public void onComplete() {
		if (done) {
			return;
		}
		done = true;
		downstream.onComplete();
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onSubscribe(Disposable upstream) {
		if (DisposableHelper.validate(this.upstream, upstream)) {
			this.upstream = upstream;
			if (upstream instanceof QueueDisposable) {
				queue = (QueueDisposable<T>) upstream;
			}

			// When a subclass returns false, the downstream receives no onSubscribe from here and
			// onStart does not run.
			if (isFusionEnabled()) {
				downstream.onSubscribe(this);
				onStart();
			}
		}
	}

	@Override
	public void clear() {
		queue.clear();
	}

	@Override
	public void dispose() {
		upstream.dispose();
	}

	@Override
	public final boolean offer(R r) {
		// Values reach this operator only through upstream signals, so offering into it is
		// rejected.
		throw new UnsupportedOperationException("Should not be called!");
	}

	protected void onStart() {

	}

	@Override
	public boolean isEmpty() {
		return queue.isEmpty();
	}

	protected boolean isFusionEnabled() {
		return true;
	}

	/**
	 * Fatal errors are rethrown by throwIfFatal first. Other errors dispose the upstream so it
	 * stops emitting, then go downstream through onError's done guard.
	 */
	protected final void fail(Throwable t) {
		Exceptions.throwIfFatal(t);
		upstream.dispose();
		onError(t);
	}

	/**
	 * Returns 0 when there is no upstream queue or when mode has the BOUNDARY flag set. Otherwise it
	 * returns the upstream's answer, recording it in sourceMode only when it is non-zero.
	 */
	protected final int transitiveBoundaryFusion(int mode) {
		QueueDisposable<T> qs = queue;
		if (qs != null && (mode & BOUNDARY) == 0) {
			int m = qs.requestFusion(mode);
			if (m != 0) {
				sourceMode = m;
			}
			return m;
		}
		return 0;
	}
}
