package eu.welvofen.clodflix;

import Y0.a_2;

import f.j_2;
import f.k_2;

public class BaseActivity extends k_2 {
    public BaseActivity() {
        // Registered in the constructor so both are in place before state is restored or the
        // context is attached.
        this.getSavedStateRegistry().c("androidx:appcompat", new a_2(this));
        this.addOnContextAvailableListener(new j_2(this));
    }
}
