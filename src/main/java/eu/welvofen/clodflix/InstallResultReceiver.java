/*
 * Handles PackageInstaller status broadcasts for an app update. A pending user action launches the
 * system confirmation screen, and success is only logged. Each known failure status becomes a
 * fixed Italian toast, and any other status shows a toast built from the installer's message or
 * the status code.
 */
package eu.welvofen.clodflix;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public final class InstallResultReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A missing status defaults to 1, PackageInstaller.STATUS_FAILURE, which lands in the
        // default branch.
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
        String message = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
        switch (status) {
            // -1 is STATUS_PENDING_USER_ACTION: the system supplies an activity intent the user
            // must confirm before installing.
            case -1:
                Intent confirm = intent.getParcelableExtra("android.intent.extra.INTENT");
                if (confirm != null) {
                    // FLAG_ACTIVITY_NEW_TASK
                    confirm.addFlags(268435456);
                    // A receiver's context has no task of its own, which is why the new-task flag
                    // is added before starting the activity.
                    context.startActivity(confirm);
                    return;
                } else {
                    showToast(context, "Impossibile aprire la conferma di installazione");
                    return;
                }
            case 0:
                Log.d("InstallResult", "Installazione completata");
                return;
            // Statuses 2 to 7 are, in order, BLOCKED, ABORTED, INVALID, CONFLICT, STORAGE and
            // INCOMPATIBLE.
            case 2:
                showToast(context, "Installazione bloccata dal dispositivo: autorizza le app da fonti sconosciute");
                return;
            case 3:
                showToast(context, "Aggiornamento annullato");
                return;
            case 4:
                showToast(context, "File di aggiornamento non valido");
                return;
            case 5:
                showToast(context, "Aggiornamento in conflitto con l'app installata");
                return;
            case 6:
                showToast(context, "Spazio insufficiente per installare l'aggiornamento");
                return;
            case 7:
                showToast(context, "Aggiornamento non compatibile con questo dispositivo");
                return;
            default:
                Log.e("InstallResult", "Installazione fallita (" + status + "): " + message);
                StringBuilder sb = new StringBuilder();
                sb.append("Installazione non riuscita: ");
                if (message == null) {
                    // Example: status 1 with no message yields "Installazione non riuscita: errore
                    // 1".
                    message = "errore " + status;
                }
                sb.append(message);
                showToast(context, sb.toString());
                return;
        }
    }

    public static void showToast(Context context, String msg) {
        Log.w("InstallResult", msg);
        // Also logged at warning level. Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(context.getApplicationContext(), msg, 1).show();
    }
}
