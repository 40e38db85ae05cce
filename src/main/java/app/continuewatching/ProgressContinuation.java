package app.continuewatching;

import kotlin.coroutines.Continuation;

import eu.welvofen.clodflix.model.WatchProgress;

import R1.c_2;

/**
 * Saved state for ContinueWatchingFactory.buildMovieItem. Label and progress survive each
 * suspension and are restored on resume.
 */
public final class ProgressContinuation extends c_2 {
    public int label;
    public WatchProgress progress;
    public Object result;
    public int resultBits;

    @Override
    public final Object g(Object obj) {
        // Stores the result, flags the continuation as resumed and re-enters the suspend function
        this.result = obj;
        this.resultBits |= Integer.MIN_VALUE;
        return ContinueWatchingFactory.buildMovieItem(null, 0, null, this);
    }

    public ProgressContinuation(Continuation continuation) {
        super(continuation);
    }
}
