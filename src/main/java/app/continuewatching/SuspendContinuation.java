package app.continuewatching;

import R1.c_2;

/**
 * Saved state for ContinueWatchingRepository.fetchContinueWatching, resumed through the owner that
 * created it.
 */
public final class SuspendContinuation extends c_2 {
    public Object result;
    public int resultBits;
    public final ContinueWatchingRepository owner;

    public SuspendContinuation(ContinueWatchingRepository owner, c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object g(Object obj) {
        // Stores the result, flags the continuation as resumed and re-enters the suspend function
        this.result = obj;
        this.resultBits |= Integer.MIN_VALUE;
        return this.owner.fetchContinueWatching(null, this);
    }
}
