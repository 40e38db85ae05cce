package app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import eu.welvofen.clodflix.BaseActivity;
import eu.welvofen.clodflix.InstallResultReceiver;

import network.HttpClientProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

public final class UpdateInstaller implements H0.i_2, f0.A_2, c0.o_2, j.a_2 {
    public Object holder;
    public Object context;
    public Object pending;
    public Object cache;


    public UpdateInstaller(BaseActivity activity) {
        this.holder = activity;
        this.context = activity.getApplicationContext();
        this.pending = new Handler(Looper.getMainLooper());
        this.cache = (m2.u_2) HttpClientProvider.okHttpClientHolder.getValue();
    }

    @Override
    public final void A(int windowIndex, f0.w_2 mediaPeriodId, Exception error) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((c0.n_2) this.pending).d(error);
        }

    }

    @Override
    public final void d(int windowIndex, f0.w_2 mediaPeriodId, f0.n_2 loadEventInfo, f0.s_2 mediaLoadData) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((E0.r_2) this.context).h(loadEventInfo, this.adjustTimes(mediaLoadData, mediaPeriodId));
        }

    }

    @Override
    public final void z(int windowIndex, f0.w_2 mediaPeriodId, f0.n_2 loadEventInfo, f0.s_2 mediaLoadData) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((E0.r_2) this.context).k(loadEventInfo, this.adjustTimes(mediaLoadData, mediaPeriodId));
        }

    }

    @Override
    public final void G(int windowIndex, f0.w_2 mediaPeriodId, f0.n_2 loadEventInfo, f0.s_2 mediaLoadData) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((E0.r_2) this.context).i(loadEventInfo, this.adjustTimes(mediaLoadData, mediaPeriodId));
        }

    }

    @Override
    public final void h(int windowIndex, f0.w_2 mediaPeriodId, f0.n_2 loadEventInfo, f0.s_2 mediaLoadData, IOException error, boolean wasCanceled) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((E0.r_2) this.context).j(loadEventInfo, this.adjustTimes(mediaLoadData, mediaPeriodId), error, wasCanceled);
        }

    }

    @Override
    public final void y(int windowIndex, f0.w_2 mediaPeriodId) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((c0.n_2) this.pending).b();
        }

    }

    @Override
    public final void p(int windowIndex, f0.w_2 mediaPeriodId) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((c0.n_2) this.pending).e();
        }

    }

    @Override
    public final void f(int windowIndex, f0.w_2 mediaPeriodId) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((c0.n_2) this.pending).a();
        }

    }

    @Override
    public final void v(int windowIndex, f0.w_2 mediaPeriodId, int mediaLoadDataType) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((c0.n_2) this.pending).c(mediaLoadDataType);
        }

    }

    @Override
    public final void x(int windowIndex, f0.w_2 mediaPeriodId, f0.s_2 mediaLoadData) {
        if (this.refreshListeners(windowIndex, mediaPeriodId)) {
            ((E0.r_2) this.context).d(this.adjustTimes(mediaLoadData, mediaPeriodId));
        }

    }

    // Rebuilds both dispatchers when the child's window index or media period changed
    public boolean refreshListeners(int windowIndex, f0.w_2 mediaPeriodId) {
        f0.w_2 newMediaPeriodId = null;

        if (mediaPeriodId != null) {
            newMediaPeriodId = ((f0.i_2) this.cache).s(this.holder, mediaPeriodId);
            if (newMediaPeriodId == null) {
                return false;
            }
        }

        int adjustedWindowIndex = ((f0.i_2) this.cache).u(windowIndex, this.holder);

        if (((E0.r_2)this.context).f != adjustedWindowIndex || !U.z_2.a((f0.w_2)((E0.r_2)this.context).g, newMediaPeriodId)) {
            CopyOnWriteArrayList listenerSnapshot = (CopyOnWriteArrayList) ((f0.i_2)this.cache).c.h;
            this.context = new E0.r_2(listenerSnapshot, adjustedWindowIndex, newMediaPeriodId);
        }

        if (((c0.n_2)this.pending).a != adjustedWindowIndex || !U.z_2.a(((c0.n_2)this.pending).b, newMediaPeriodId)) {
            this.pending = new c0.n_2(((f0.i_2)this.cache).d.c, adjustedWindowIndex, newMediaPeriodId);
        }

        return true;
    }

    public f0.s_2 adjustTimes(f0.s_2 mediaLoadData, f0.w_2 mediaPeriodId) {
        long adjustedLoadPositionUs = ((f0.i_2) this.cache).t(mediaLoadData.c, this.holder);
        long adjustedUpperPositionUs = ((f0.i_2) this.cache).t(mediaLoadData.d, this.holder);
        if (adjustedLoadPositionUs != mediaLoadData.c || adjustedUpperPositionUs != mediaLoadData.d) {
            mediaLoadData = new f0.s_2(mediaLoadData.a, mediaLoadData.b, adjustedLoadPositionUs, adjustedUpperPositionUs);
        }

        return mediaLoadData;
    }

    public final boolean canInstallPackages() {
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager pm = ((Context) this.context).getPackageManager();
            return pm.canRequestPackageInstalls();
        }
        return true; // Android < 26, sempre permesso
    }

    public void installApk(File apkFile) {
        final Context context = (Context) this.context;
        try {
            try {
                android.util.Log.d("UpdateManager", "Avvio installazione: " + apkFile.getAbsolutePath() + " (" + apkFile.length() + " byte)");
                // Metodo 1: PackageInstaller API
                PackageManager pm = context.getPackageManager();
                PackageInstaller installer = pm.getPackageInstaller();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                        PackageInstaller.SessionParams.MODE_FULL_INSTALL
                );
                int sessionId = installer.createSession(params);
                try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                    try (OutputStream out = session.openWrite("clodflix", 0, apkFile.length())) {
                        try (FileInputStream in = new FileInputStream(apkFile)) {
                            byte[] buffer = new byte[8 * 1024];
                            int bytesRead;
                            while ((bytesRead = in.read(buffer)) >= 0) {
                                out.write(buffer, 0, bytesRead);
                            }
                        }
                        session.fsync(out);
                    }

                    Intent result = new Intent(context, InstallResultReceiver.class);
                    result.setAction("eu.welvofen.clodflix.INSTALL_RESULT");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context,
                            sessionId,
                            result,
                            PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0)
                    );

                    session.commit(pendingIntent.getIntentSender());
                }
                android.util.Log.d("UpdateManager", "Sessione di installazione avviata");
            } catch (Exception e) {
                android.util.Log.e("UpdateManager", "PackageInstaller non riuscito, ripiego sull'intent di sistema", e);

                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    String authority = context.getPackageName() + ".fileprovider";
                    uri = FileProvider.getUriForFile(context, authority, apkFile);
                } else {
                    uri = Uri.fromFile(apkFile);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                android.util.Log.d("UpdateManager", "Intent di installazione avviato");
            }
        } catch (Exception e) {
            android.util.Log.e("UpdateManager", "Errore installazione", e);
            showToast("Errore installazione: " + e.getMessage());
        }
    }

    public void showToast(String message) {
        ((Handler) this.pending).post(new DispatchTask(this, 3, message));
    }

    @Override
    public void reset() {}

    @Override
    public H0.d_2 k(byte[] data, int start, int limit) {
        return G1.c_2.c(this, data, limit);
    }

    @Override
    public void o(j.b_2 mode) {
        ((ActionMode.Callback)this.holder).onDestroyActionMode(wrapActionMode(mode));
    }

    @Override
    public boolean e(j.b_2 mode, MenuItem item) {
        return ((ActionMode.Callback)this.holder).onActionItemClicked(wrapActionMode(mode), new k.u_2((Context)this.context, (z.a_2)item));
    }

    @Override
    public boolean i(j.b_2 mode, Menu menu) {
        ActionMode.Callback delegate = (ActionMode.Callback)this.holder;
        j.g wrappedMode = wrapActionMode(mode);
        q.i_2 menuWrappers = (q.i_2) this.cache;
        Menu wrappedMenu = (Menu) menuWrappers.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new k.D_2((Context) this.context, (k.n_2) menu);
            menuWrappers.put(menu, wrappedMenu);
        }
        return delegate.onCreateActionMode(wrappedMode, wrappedMenu);
    }

    @Override
    public boolean w(j.b_2 mode, Menu menu) {
        ActionMode.Callback delegate = (ActionMode.Callback)this.holder;
        j.g wrappedMode = wrapActionMode(mode);
        q.i_2 menuWrappers = (q.i_2) this.cache;
        Menu wrappedMenu = (Menu) menuWrappers.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new k.D_2((Context) this.context, (k.n_2) menu);
            menuWrappers.put(menu, wrappedMenu);
        }
        return delegate.onPrepareActionMode(wrappedMode, wrappedMenu);
    }


    @Override
    public void q(byte[] data, int start, int limit, final H0.h_2 consumer, final U.d_2 callback) {
        K0.a_2 pgsParser = (K0.a_2) this.pending;
        U.q_2 buffer = (U.q_2) this.holder;
        buffer.D(data, limit + start);
        buffer.F(start);
        U.q_2 bitmapData = (U.q_2) this.context;

        // 0x78 marks zlib-compressed data
        if (buffer.a() > 0 && (buffer.a[buffer.b] & 255) == 120) {
            if ((Inflater) this.cache == null) {
                this.cache = new Inflater();
            }

            if (U.z_2.z(buffer, bitmapData, (Inflater) this.cache)) {
                buffer.D(bitmapData.a, bitmapData.c);
            }
        }

        pgsParser.d = 0;
        int[] colors = pgsParser.b;
        U.q_2 colorInputBuffer = pgsParser.a;
        pgsParser.e = 0;
        pgsParser.f = 0;
        pgsParser.g = 0;
        pgsParser.h = 0;
        pgsParser.i = 0;
        colorInputBuffer.C(0);
        pgsParser.c = false;

        List<T.b_2> cues = new ArrayList<>();

        while (buffer.a() >= 3) {
            int limit2 = buffer.c;
            int segmentType = buffer.u();
            int expectedSegmentSize = buffer.z();
            int nextSegmentPosition = buffer.b + expectedSegmentSize;
            T.b_2 cue = null;
            if (nextSegmentPosition > limit2) {
                buffer.F(limit2);
            } else {
                int i;
                int i2;
                int b2;
                switch (segmentType) {
                    case 20:
                        if (expectedSegmentSize % 5 != 2) {
                            break;
                        }

                        buffer.G(2);
                        Arrays.fill(colors, 0);
                        i2 = expectedSegmentSize / 5;

                        for(b2 = 0; b2 < i2; ++b2) {
                            int paletteEntryId = buffer.u();
                            i = buffer.u();
                            double luma = (double)i;
                            double cr = (double)(buffer.u() - 128);
                            double cb = (double)(buffer.u() - 128);
                            int alpha = buffer.u();
                            // YCbCr palette entry to ARGB
                            colors[paletteEntryId] = U.z_2.g((int)(1.402D * cr + luma), 0, 255) << 16 | alpha << 24 | U.z_2.g((int)(luma - 0.34414D * cb - cr * 0.71414D), 0, 255) << 8 | U.z_2.g((int)(cb * 1.772D + luma), 0, 255);
                        }

                        pgsParser.c = true;
                        break;
                    case 21:
                        if (expectedSegmentSize < 4) {
                            break;
                        }

                        buffer.G(3);
                        boolean isBaseSection = (buffer.u() & 128) != 0;
                        i2 = expectedSegmentSize - 4;
                        if (isBaseSection) {
                            if (i2 < 7) {
                                break;
                            }

                            b2 = buffer.w();
                            if (b2 < 4) {
                                break;
                            }

                            pgsParser.h = buffer.z();
                            pgsParser.i = buffer.z();
                            colorInputBuffer.C(b2 - 4);
                            i2 = expectedSegmentSize - 11;
                        }

                        i = colorInputBuffer.b;
                        int limit3 = colorInputBuffer.c;
                        if (i < limit3 && i2 > 0) {
                            i2 = Math.min(i2, limit3 - i);
                            buffer.e(colorInputBuffer.a, i, i2);
                            colorInputBuffer.F(i + i2);
                        }
                        break;
                    case 22:
                        if (expectedSegmentSize < 19) {
                            break;
                        }

                        pgsParser.d = buffer.z();
                        pgsParser.e = buffer.z();
                        buffer.G(11);
                        pgsParser.f = buffer.z();
                        pgsParser.g = buffer.z();
                        break;
                    case 128:
                        if (pgsParser.d != 0 && pgsParser.e != 0 && pgsParser.h != 0 && pgsParser.i != 0 && colorInputBuffer.c != 0 && colorInputBuffer.b == colorInputBuffer.c && pgsParser.c) {
                            colorInputBuffer.F(0);
                            int bitmapSize = pgsParser.h * pgsParser.i;
                            int[] bitmapPixels = new int[bitmapSize];

                            // run-length decoding of the palette indices
                            int bitmapPosition = 0;
                            while (bitmapPosition < bitmapSize && colorInputBuffer.a() > 0) {
                                int colorIndex = colorInputBuffer.u();
                                int pixelColor;
                                if (colorIndex != 0) {
                                    pixelColor = colors[colorIndex];
                                    b2 = bitmapPosition + 1;
                                    bitmapPixels[bitmapPosition] = pixelColor;
                                } else {
                                    pixelColor = colorInputBuffer.u();
                                    if (pixelColor != 0) {
                                        if ((pixelColor & 64) == 0) {
                                            i = pixelColor & 63;
                                        } else {
                                            i = (pixelColor & 63) << 8 | colorInputBuffer.u();
                                        }

                                        if ((pixelColor & 128) == 0) {
                                            pixelColor = 0;
                                        } else {
                                            pixelColor = colors[colorInputBuffer.u()];
                                        }

                                        b2 = Math.min(i + bitmapPosition, bitmapSize);
                                        Arrays.fill(bitmapPixels, bitmapPosition, b2, pixelColor);
                                    } else {
                                        continue;
                                    }
                                }
                                bitmapPosition = b2;
                            }
                            Bitmap bitmap = Bitmap.createBitmap(bitmapPixels, pgsParser.h, pgsParser.i, Bitmap.Config.ARGB_8888);

                            float finalBitmapX = (float)pgsParser.f / (float)pgsParser.d;
                            float bitmapY = (float)pgsParser.g / (float)pgsParser.e;
                            float bitmapWidth = (float)pgsParser.h / (float)pgsParser.d;
                            float bitmapHeight = (float)pgsParser.i / (float)pgsParser.e;
                            cue = new T.b_2(null, null, null, bitmap, bitmapY, 0, 0, finalBitmapX, 0, Integer.MIN_VALUE, -3.4028235E38F, bitmapWidth, bitmapHeight, false, -16777216, Integer.MIN_VALUE, 0.0F);
                        }

                        pgsParser.d = 0;
                        pgsParser.e = 0;
                        pgsParser.f = 0;
                        pgsParser.g = 0;
                        pgsParser.h = 0;
                        pgsParser.i = 0;
                        colorInputBuffer.C(0);
                        pgsParser.c = false;
                }

                buffer.F(nextSegmentPosition);
            }

            if (cue != null) {
                cues.add(cue);
            }
        }

        callback.accept(new H0.a_2(cues, -9223372036854775807L, -9223372036854775807L));
    }

    public UpdateInstaller(int kind) {
        switch (kind) {
            case 6:
                this.context = new ArrayDeque();
                this.pending = new ArrayDeque();
                this.cache = new ArrayDeque();
                return;
            default:
                this.holder = new U.q_2();
                this.context = new U.q_2();
                this.pending = new K0.a_2();
                return;
        }
    }

    public UpdateInstaller(Typeface typeface, L.b_2 metadataList) {
        this.cache = typeface;
        this.holder = metadataList;
        this.pending = new androidx.emoji2.text.o_2(1024);
        // length of the flatbuffer vector at field offset 6
        int listOffset = metadataList.a(6);
        int listSize;
        if (listOffset != 0) {
            int vectorOffset = listOffset + metadataList.a;
            int vectorStart = ((ByteBuffer) metadataList.d).getInt(vectorOffset) + vectorOffset;
            listSize = ((ByteBuffer) metadataList.d).getInt(vectorStart);
        } else {
            listSize = 0;
        }
        this.context = new char[listSize * 2];
        int countOffset = metadataList.a(6);
        int count;
        if (countOffset != 0) {
            int vectorOffset = countOffset + metadataList.a;
            int vectorStart = ((ByteBuffer) metadataList.d).getInt(vectorOffset) + vectorOffset;
            count = ((ByteBuffer) metadataList.d).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            androidx.emoji2.text.l_2 emoji = new androidx.emoji2.text.l_2(this, index);
            E.B_2 idItem = emoji.b();
            int idOffset = idItem.a(4);
            Character.toChars(idOffset != 0 ? ((ByteBuffer) idItem.d).getInt(idOffset + idItem.a) : 0, (char[]) this.context, index * 2);
            E.B_2 lengthItem = emoji.b();
            int codepointsOffset = lengthItem.a(16);
            int codepointsLength;
            if (codepointsOffset != 0) {
                int vectorOffset = codepointsOffset + lengthItem.a;
                int vectorStart = ((ByteBuffer) lengthItem.d).getInt(vectorOffset) + vectorOffset;
                codepointsLength = ((ByteBuffer) lengthItem.d).getInt(vectorStart);
            } else {
                codepointsLength = 0;
            }
            if (codepointsLength <= 0) {
                throw new IllegalArgumentException("invalid metadata codepoint length");
            }
            androidx.emoji2.text.o_2 rootNode = (androidx.emoji2.text.o_2) this.pending;
            E.B_2 endItem = emoji.b();
            int endOffset = endItem.a(16);
            int endLength;
            if (endOffset != 0) {
                int vectorOffset = endOffset + endItem.a;
                int vectorStart = ((ByteBuffer) endItem.d).getInt(vectorOffset) + vectorOffset;
                endLength = ((ByteBuffer) endItem.d).getInt(vectorStart);
            } else {
                endLength = 0;
            }
            rootNode.a(emoji, 0, endLength - 1);
        }
    }

    public UpdateInstaller(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.holder = callback;
        this.pending = new ArrayList<>();
        this.cache = new q.i_2(0);
    }

    public UpdateInstaller() {}

    public ExecutorService getExecutor() {
        synchronized (this) {
            if (this.holder == null) {
                TimeUnit unit = TimeUnit.SECONDS;
                SynchronousQueue<Runnable> workQueue = new SynchronousQueue<>();
                String threadName = n2.b_2.g_2 + " Dispatcher";
                n2.a_2 threadFactory = new n2.a_2(threadName, false);
                this.holder = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, workQueue, threadFactory);
            }

            ThreadPoolExecutor executor = (ThreadPoolExecutor) this.holder;
            return executor;
        }
    }

    public void promoteAsyncCalls() {
        ArrayList executableCalls = new ArrayList();
        synchronized (this) {
            Iterator iterator = ((ArrayDeque) this.context).iterator();

            // at most 64 running calls, and a call's counter must stay below 5
            while (iterator.hasNext()) {
                q2.f_2 asyncCall = (q2.f_2) iterator.next();
                if (((ArrayDeque) this.pending).size() >= 64) {
                    break;
                }

                if (asyncCall.f.get() < 5) {
                    iterator.remove();
                    asyncCall.f.incrementAndGet();
                    executableCalls.add(asyncCall);
                    ((ArrayDeque) this.pending).add(asyncCall);
                }
            }

            this.runningCallCount();
        }

        int count = executableCalls.size();

        for(int index = 0; index < count; ++index) {
            q2.f_2 call = (q2.f_2) executableCalls.get(index);
            ExecutorService executorService = this.getExecutor();
            boolean executed = false;

            try {
                try {
                    ((ThreadPoolExecutor) executorService).execute(call);
                    executed = true;
                } catch (RejectedExecutionException rejected) {
                    InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                    ioException.initCause(rejected);
                    call.g.j(ioException);
                    call.e.r(call.g, ioException);
                }
            } finally {
                // a call that was handed to the executor is finished by itself
                if (!executed) {
                    call.g.e.e.onAsyncCallFinished(call);
                }
            }
        }

    }

    public synchronized int runningCallCount() {
        return ((ArrayDeque) this.pending).size() + ((ArrayDeque) this.cache).size();
    }

    public void removeCall(ArrayDeque calls, Object call) {
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }

        this.promoteAsyncCalls();
    }

    public void onAsyncCallFinished(q2.f_2 call) {
        call.f.decrementAndGet();
        this.removeCall((ArrayDeque) this.pending, call);
    }

    public j.g wrapActionMode(j.b_2 mode) {
        for(int i = 0; i < ((ArrayList)this.pending).size(); ++i) {
            j.g fallback = (j.g)((ArrayList)this.pending).get(i);
            if (fallback != null && fallback.b == mode) {
                return fallback;
            }
        }

        j.g fallback = new j.g((Context)this.context, mode);
        ((ArrayList)this.pending).add(fallback);
        return fallback;
    }
}
