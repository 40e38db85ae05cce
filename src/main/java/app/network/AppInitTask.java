package app.network;

import A.b_2;
import A.g;
import A.k_2;

import V0.c_2;
import V0.e_2;
import V0.h_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;

import eu.welvofen.clodflix.LoginActivity;

import f.C_2;
import f.m_2;
import f.n_2;
import f.o_2;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import q.a_2;
import q.f_2;

import u2.l_2;

/**
 * kind selects the step: 0 redirects to login, 1 schedules step 2, 2 runs step 3 on a background
 * thread, 3 calls e_2.s, and any other value syncs app locales.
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
                    // NEW_TASK is required because the context may not be an Activity. CLEAR_TASK
                    // removes the screens left on the back stack after logout.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Log.d("RetrofitClient", "Reindirizzato alla LoginActivity");
                } catch (Exception e) {
                    Log.e("RetrofitClient", "Errore redirect login: " + e.getMessage());
                }
                break;
            case 1: {
                Context context2 = this.context;
                Handler handler = Build.VERSION.SDK_INT >= 28 ? h_2.a(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is always 1000, so the jitter is 0–999 ms and the total delay
                // is 5000–5999 ms.
                long max = (long) new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new AppInitTask(context2, 2), 5000 + max);
                return;
            }
            case 2:
                // Core size 0 with keep-alive 0 means the single worker thread ends as soon as
                // step 3 finishes.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()).execute(new AppInitTask(this.context, 3));
                return;
            case 3:
                e_2.s(this.context, new c_2(), e_2.a, false);
                return;
            default:
                // Sincronizza le lingue dell'app con il servizio "locale" di sistema (API 33+)
                Context context3 = this.context;
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context3, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // Enabling the holder component marks the sync as done, so this block runs
                    // once until the component is reset.
                    if (context3.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        g locales;
                        if (b_2.a()) {
                            f_2 delegates = o_2.k;
                            delegates.getClass();
                            Object localeManager = null;
                            a_2 iterator = new a_2(delegates);
                            while (iterator.hasNext()) {
                                Object delegate = ((WeakReference) iterator.next()).get();
                                Context delegateContext;
                                if (delegate != null && (delegateContext = ((C_2) delegate).o) != null) {
                                    localeManager = delegateContext.getSystemService("locale");
                                    break;
                                }
                            }
                            if (localeManager != null) {
                                LocaleList localeList = n_2.a(localeManager);
                                locales = new g(new k_2(localeList));
                            } else {
                                locales = g.b;
                            }
                        } else {
                            g locales2 = o_2.g_2;
                            if (locales2 == null) {
                                locales2 = g.b;
                            }
                            locales = locales2;
                        }
                        // Stored locales are pushed to the system service only when no app locales
                        // are currently known.
                        if (locales.a.isEmpty()) {
                            String storedLocales = l_2.I(context3);
                            Object systemService = context3.getSystemService("locale");
                            if (systemService != null) {
                                n_2.b(systemService, m_2.a(storedLocales));
                            }
                        }
                        // The trailing 1 keeps the app process alive while the component state
                        // changes.
                        context3.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // o_2.j is set on every path, including below API 33 and when the sync was already
                // done.
                o_2.j = true;
                break;
        }
    }

    /**
     * The initializer argument is unused. This constructor always produces step 1.
     */
    public AppInitTask(ProfileInstallerInitializer initializer, Context context) {
        this.kind = 1;
        this.context = context;
    }
}
