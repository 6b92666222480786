package com.belrorio.HiwearPlus.network;

import android.content.Intent;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.network.bean.BaseResponse;
import com.belrorio.HiwearPlus.network.exception.ApiException;
import com.belrorio.HiwearPlus.network.schedulers.SchedulerProvider;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's client: Retrofit with Gson and RxJava 2 over OkHttp. The server's address is the
 * setting key_server_url (this machine unless set); every request carries the login token that
 * the login saved (key_login_authcode) in the header "authcode".
 */
public class NetWorkManager {
    public static final String KEY_SERVER_URL = "key_server_url";
    private static final String DEFAULT_URL = "http://localhost:8080/";

    private static OkHttpClient client;
    private static Request request;
    private static String requestUrl;

    public static String getBaseUrl() {
        return (String) SpUtils.getData(KEY_SERVER_URL, DEFAULT_URL);
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("authcode", (String) SpUtils.getData("key_login_authcode", ""))
                            .build()))
                    .build();
        }
        return client;
    }

    /** The service at the current address; a changed setting gives a new one. */
    public static synchronized Request getRequest() {
        String url = getBaseUrl();
        if (request == null || !url.equals(requestUrl)) {
            request = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Request.class);
            requestUrl = url;
        }
        return request;
    }

    /**
     * Runs the request on an IO thread and hands its data to onNext on the main thread. Any
     * failure reaches onError as an ApiException; a refused login token also tells the app to log
     * in again (Constans.ACTION_NO_LOGIN).
     */
    public static <T> void toSubscribe(Observable<BaseResponse<T>> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        observable.map(response -> {
                    if (!response.isSuccess()) {
                        throw new ApiException(response.getCode(), response.getMsg());
                    }
                    return response.getData();
                })
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(onNext, throwable -> {
                    ApiException e = ApiException.from(throwable);
                    if (ApiException.NO_LOGIN.equals(e.getCode())) {
                        MyApp.getApplication().sendBroadcast(new Intent(Constans.ACTION_NO_LOGIN)
                                .setPackage(MyApp.getApplication().getPackageName()));
                    }
                    onError.accept(e);
                });
    }
}
