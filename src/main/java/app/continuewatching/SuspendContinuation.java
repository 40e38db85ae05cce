/*
 * Holds the suspended state of ContinueWatchingRepository.fetchContinueWatching. owner is the
 * repository whose method is re-entered on resume, and result and resultBits carry the resumed
 * value.
 */
package app.continuewatching;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int resultBits;
    public final ContinueWatchingRepository owner;

    public SuspendContinuation(ContinueWatchingRepository owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the result, flags the continuation as resumed and re-enters the suspend function
        this.result = obj;
        this.resultBits |= Integer.MIN_VALUE;
        // The null argument is a placeholder; the resumed call works from this continuation's
        // saved state.
        return this.owner.fetchContinueWatching(null, this);
    }
}
