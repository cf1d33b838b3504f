package callbacks;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer adapter that callers hand to ApiTask.execute / Observable.subscribe. Each value goes
 * to onNext, which forwards to onSuccess and then onResult; completion goes to onComplete, which
 * forwards to onCompleted and onFinished; an error goes to onError, which forwards to onFailure.
 * A caller overrides whichever of these names it uses.
 */
public abstract class ResponseCallback<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
        onResult(t);
    }

    public void onResult(T t) {
    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    public void onCompleted() {
        onFinished();
    }

    public void onFinished() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
    }
}
