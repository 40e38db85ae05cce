/*
 * OkHttp interceptor that passes each request through unchanged. When the status is 401, it clears
 * the stored auth preferences and posts the login redirect to the main looper; the response is
 * still returned to the caller.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Intercetta i 401 (token scaduto) e ricaccia l'utente al login. */
public final class UnauthorizedInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 401) {
            Log.w("RetrofitClient", "Token scaduto (401) - Effettuo logout automatico");
            Context context = RetrofitProvider.appContext;
            // Without appContext nothing is cleared and no redirect happens.
            if (context != null) {
                context.getSharedPreferences("ClodflixAuth", Context.MODE_PRIVATE).edit().clear().apply();
                new Handler(Looper.getMainLooper()).post(new AppInitTask(context, 0));
            }
        }
        return response;
    }
}
