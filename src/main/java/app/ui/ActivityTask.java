package app.ui;

import eu.welvofen.clodflix.BaseActivity;
import eu.welvofen.clodflix.DetailActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTask implements Runnable {
    public final Object target;
    public final int value;
    public final int type;


    public ActivityTask(BaseActivity target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    public ActivityTask(List initCallbacks, int metadataLoadStrategy, Throwable loadTimeOutMs) {
        this.type = 2;
        android.support.v4.media.session.b_2.f(initCallbacks, "initCallbacks cannot be null");
        this.target = new ArrayList(initCallbacks);
        this.value = metadataLoadStrategy;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((DetailActivity)this.target).updateAmbientBackground(this.value);
                break;
            case 1:
                ((TVShowDetailActivity)this.target).updateAmbientBackground(this.value);
                break;
            default: {
                int count = ((ArrayList) this.target).size();

                // a value of 1 notifies every callback, any other value only touches them
                if (this.value != 1) {
                    for (int i = 0; i < count; ++i) {
                        ((androidx.emoji2.text.g) ((ArrayList) this.target).get(i)).getClass();
                    }
                } else {
                    for (int i = 0; i < count; ++i) {
                        androidx.emoji2.text.g callback = (androidx.emoji2.text.g) ((ArrayList) this.target).get(i);
                        callback.a();
                    }
                }

                return;
            }
        }
    }
}
