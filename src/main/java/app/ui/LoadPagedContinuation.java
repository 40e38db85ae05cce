/*
 * Holds the saved state of a suspended CatalogActivity.loadPaged call. L$0, L$1 and I$0 keep its
 * locals across the suspension, result takes the value it resumes with, and label records where to
 * continue.
 */
package app.ui;

import eu.welvofen.clodflix.CatalogActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LoadPagedContinuation extends ContinuationImpl {
    public Function2 L$0;
    public Function1 L$1;
    public int I$0;
    public Object result;
    public int label;
    public final CatalogActivity this$0;

    public LoadPagedContinuation(CatalogActivity catalogActivity, Continuation continuation) {
        super(continuation);
        this.this$0 = catalogActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this object as resuming, so loadPaged, called again with null
        // arguments, takes its state from here.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadPaged(null, null, this);
    }
}
