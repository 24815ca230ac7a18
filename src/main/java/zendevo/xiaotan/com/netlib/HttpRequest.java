/*
 * Creates the Retrofit interface IHttpService and caches one shared instance. The overload takes a
 * caller's OkHttp builder and makes a fresh service that is not cached. Both read base_url through
 * AppDelegate, so AppDelegate.init must run first.
 */
package zendevo.xiaotan.com.netlib;

import android.os.Handler;
import android.os.Looper;

import com.zendevo.tqmp.R;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.netlib.interfaces.IHttpService;

/**
 * Builds the shop server's API. The base URL is the string resource base_url; answers are read as
 * raw bodies, and callbacks run on the main thread.
 */
public class HttpRequest {

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posting every callback to the main looper lets onResponse and onFailure touch views
            // and show toasts.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private static IHttpService sService;

    /**
     * synchronized stops two threads from each building a shared service on first use.
     */
    public static synchronized IHttpService getRetrofit() {
        if (sService == null) {
            sService = getRetrofit(new OkHttpClient.Builder());
        }
        return sService;
    }

    public static IHttpService getRetrofit(OkHttpClient.Builder builder) {
        return new Retrofit.Builder()
                .baseUrl(AppDelegate.getAppContext().getString(R.string.base_url))
                .client(builder.build())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(IHttpService.class);
    }
}
