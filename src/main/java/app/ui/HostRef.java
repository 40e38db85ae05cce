package app.ui;

import eu.welvofen.clodflix.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/** Mutable host slot: either a MainActivity or an androidx.fragment.app host. */
public final class HostRef {
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public int kind;
    public androidx.activity.i_2 backDispatcher;
    public Object owner;
    public boolean handlesBack;

    public HostRef(boolean b) {
        this.handlesBack = b;
    }

    public HostRef(MainActivity t) {
        this(true);
        this.kind = 0;
        this.owner = t;
    }

    public HostRef(androidx.fragment.app.q_2 q) {
        this(false);
        this.kind = 1;
        this.owner = q;
    }
}
