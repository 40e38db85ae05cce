/*
 * Runnable whose kind picks a step, and only kind 0 does anything: it starts the login screen in a
 * fresh task, so kind values other than 0 make run() a no-op.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import eu.welvofen.clodflix.LoginActivity;

/**
 * kind selects the step: 0 redirects to login.
 */
public final class AppInitTask implements Runnable {
    public final int kind;
    public final Context context;
    public AppInitTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Context context = this.context;
                try {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK removes the current activity stack before login
                    // opens; any failure to start is only logged.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Log.d("RetrofitClient", "Reindirizzato alla LoginActivity");
                } catch (Exception e) {
                    Log.e("RetrofitClient", "Errore redirect login: " + e.getMessage());
                }
                break;
        }
    }
}
