package app.continuewatching;

import kotlin.coroutines.Continuation;

import R1.c_2;

import java.util.List;

/**
 * Saved state for ContinueWatchingFactory.buildShowItem. Label and genres survive each suspension
 * and are restored on resume.
 */
public final class GenresContinuation extends c_2 {
    public int label;
    public List genres;
    public Object result;
    public int resultBits;

    @Override
    public final Object g(Object obj) {
        // Stores the result, flags the continuation as resumed and re-enters the suspend function
        this.result = obj;
        this.resultBits |= Integer.MIN_VALUE;
        return ContinueWatchingFactory.buildShowItem(0, this, null, null);
    }

    public GenresContinuation(Continuation continuation) {
        super(continuation);
    }
}
