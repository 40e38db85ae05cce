package app.ui;

import java.util.Iterator;

public final class StateFlowContinuation extends R1.c_2 {
    public B.c_2 L$0;
    public Iterator L$1;
    public long J$0;
    public int I$0;
    public Object result;
    public int label;
    public final B.c_2 this$0;

    public StateFlowContinuation(B.c_2 owner, R1.c_2 continuation) {
        this.this$0 = owner;
        super(continuation);
    }

    /**
     * Stores the resumed value and sets the sign bit of label, then re-enters B.c_2.C with this
     * continuation. 0L and null stand in for the call's other arguments.
     */
    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return B.c_2.C(this.this$0, 0L, null, this);
    }
}
