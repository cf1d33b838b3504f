/*
 * Runs an observable supplied by a subclass. execute subscribes on one scheduler, delivers results
 * on another, and collects each subscription so that dispose cancels them all at once.
 */
package app.base;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The type Api task.
 *
 * @param <T> the type parameter
 */
public abstract class ApiTask<T> {

	private final Scheduler subscribeScheduler;
	private final Scheduler observeScheduler;
	/**
	 * Holds every observer passed to execute until dispose is called.
	 */
	private final CompositeDisposable disposables;


	/**
	 * Instantiates a new Api task.
	 *
	 * @param subscribeScheduler the subscribe scheduler
	 * @param observeScheduler   the observe scheduler
	 */
	public ApiTask(Scheduler subscribeScheduler,
	               Scheduler observeScheduler) {
		this.subscribeScheduler = subscribeScheduler;
		this.observeScheduler = observeScheduler;
		this.disposables = new CompositeDisposable();
	}

	/**
	 * Dispose.
	 */
	public void dispose() {
		// Guarded so that a repeated dispose call does nothing further.
		if (!disposables.isDisposed()) {
			disposables.dispose();
		}
	}

	/**
	 * Execute.
	 *
	 * @param disposableObserver the disposable observer
	 */
	public void execute(DisposableObserver<T> disposableObserver) {
		// A null observer is rejected before createObservable runs.
		if (disposableObserver == null) {
			throw new IllegalArgumentException("disposableObserver no debe ser null");
		}

		// A new observable is created on every call, so each execute gets its own subscription.
		Observable<T> observable = this.createObservable();
		DisposableObserver<T> d = observable.subscribeOn(this.subscribeScheduler)
						.observeOn(this.observeScheduler)
						.subscribeWith(disposableObserver);
		this.disposables.add(d);
	}

	/**
	 * Crear observable.
	 *
	 * @return the observable
	 */
	protected abstract Observable<T> createObservable();
}
