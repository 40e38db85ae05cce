/*
 * Continuation object for SimilarTitles.loadRelated. When resumed, it stores the delivered result,
 * sets the top bit of label, and calls loadRelated again with 0, null, null and itself.
 */
package app.navigation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {

    public int savedInt;
    public Object result;
    public int label;
    public final SimilarTitles owner;

    public ResumeContinuation(SimilarTitles owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Segna la ripresa della coroutine sospesa
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadRelated(0, null, null, this);
    }
}
