/*
 * Tests the in-app update offer that LoginActivity shows on start, with the feed served through
 * ServerRule. The first test declines the offer, checks that the declined version is stored in the
 * "ClodflixUpdate" preferences, and checks that a new activity offers nothing until the
 * postponement is backdated by more than a day. The second test accepts the offer and waits for a
 * PackageInstaller session. It then checks the downloaded file and the stored version, and feeds
 * two hand-built installer results to InstallResultReceiver.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;

    /**
     * Runs before each test: ServerRule.server() is called first, and the Robolectric application
     * is kept for reading its preferences, cache directory and started activities.
     */
    @Before
    public void setUp() throws Exception {
        ServerRule.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every call builds and sets up a fresh LoginActivity, so a new offer yields a new dialog
     * object. The second assertion in the first test relies on this to tell a new offer from the
     * old one.
     */
    private AlertDialog updateDialog() throws InterruptedException {
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void laterKeepsTheOfferedVersionAwayForADay() throws Exception {
        AlertDialog dialog = updateDialog();
        assertEquals("Aggiornamento disponibile", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // The negative button stores the offered version code, 2 here, as postponed.
        assertEquals(2, app.getSharedPreferences("ClodflixUpdate", 0).getInt("postponed_version_code", 0));

        Robolectric.buildActivity(LoginActivity.class).setup();
        // The sleep gives the second activity time to fetch the feed and decide before the check
        // below.
        Thread.sleep(500);
        ServerRule.waitFor(() -> true);
        // The latest dialog is still the declined one, so the postponed version raised no new
        // offer.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // A day later the offer comes back.
        app.getSharedPreferences("ClodflixUpdate", 0).edit().putLong("postponed_at", System.currentTimeMillis() - 86_400_001L).commit();
        // 86,400,001 ms is one day (86,400,000 ms) plus one, so the stored postponement is just
        // past its day.
        assertTrue(updateDialog() != dialog);
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToThePackageInstaller() throws Exception {
        // Allows package installs in the Robolectric package-manager shadow before the offer is
        // accepted.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        AlertDialog dialog = updateDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // A session on the installer marks the end of the download, so the file and the stored
        // version are checked only after it appears.
        waitFor(() -> !installer.getAllSessions().isEmpty());
        File apk = new File(app.getCacheDir(), "Clodflix_update.apk");
        assertTrue(apk.length() > 0);
        assertEquals(2, app.getSharedPreferences("ClodflixUpdate", 0).getInt("downloaded_version_code", 0));

        // The installer's answer: it needs the user's confirmation, then it refuses the file.
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // The receiver is called directly, in place of the installer's callbacks. A
        // pending-user-action status that carries EXTRA_INTENT should start that intent.
        new InstallResultReceiver().onReceive(app, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(app).getNextStartedActivity().getAction());
        new InstallResultReceiver().onReceive(app, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID));
        assertEquals("File di aggiornamento non valido", ShadowToast.getTextOfLatestToast());
        // After the refusal the offer dialog is not showing again.
        assertFalse(dialog.isShowing());
    }
}
