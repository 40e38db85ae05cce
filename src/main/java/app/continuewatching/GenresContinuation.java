/*
 * Holds the suspended state of ContinueWatchingFactory.buildShowItem: label marks the suspension
 * point, genres keeps the list across it, and result and resultBits carry the resumed value.
 */
package app.continuewatching;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class GenresContinuation extends ContinuationImpl {
    public int label;
    public List genres;
    public Object result;
    public int resultBits;

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the result, flags the continuation as resumed and re-enters the suspend function
        this.result = obj;
        this.resultBits |= Integer.MIN_VALUE;
        // The zero and null arguments are placeholders; the resumed call works from the state
        // saved in this continuation.
        return ContinueWatchingFactory.INSTANCE.buildShowItem(0, null, null, this);
    }

    public GenresContinuation(Continuation continuation) {
        super(continuation);
    }
}
