package app.navigation;

/**
 * Continuation that stores the resumed value and re-enters SimilarTitles.loadRelated, passing
 * itself.
 */
public final class ResumeContinuation extends R1.c_2 {

    public int savedInt;
    public Object result;
    public int label;
    public final SimilarTitles owner;

    public ResumeContinuation(SimilarTitles owner, R1.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Segna la ripresa della coroutine sospesa
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadRelated(0, this, null, null);
    }
}
