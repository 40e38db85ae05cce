/*
 * Holds the suspended state of ContinueWatchingFactory.buildMovieItem: label marks the suspension
 * point, progress keeps the WatchProgress across it, and result and resultBits carry the resumed
 * value.
 */
package app.continuewatching;

import kotlin.coroutines.Continuation;

import eu.welvofen.clodflix.model.WatchProgress;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProgressContinuation extends ContinuationImpl {
    public int label;
    public WatchProgress progress;
    public Object result;
    public int resultBits;

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the result, flags the continuation as resumed and re-enters the suspend function
        this.result = obj;
        this.resultBits |= Integer.MIN_VALUE;
        // The null and zero arguments are placeholders; the resumed call works from the state
        // saved in this continuation.
        return ContinueWatchingFactory.INSTANCE.buildMovieItem(null, 0, null, this);
    }

    public ProgressContinuation(Continuation continuation) {
        super(continuation);
    }
}
