/*
 * Singleton that lazily builds Retrofit service proxies sharing one OkHttpClient, one Gson
 * converter and one RxJava3 call adapter. Two Retrofit instances back them: mRetrofit2 is shared
 * by getIPassWord, getINetworkRx2 and getIAppitem, while mRetrofit3 serves only
 * getINetworkRxJava3. Each getter creates its proxy on first call and returns the cached one
 * afterwards. getRequestBody builds the JSON body for the POST calls.
 */
package xu.two.tv.app.network;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import xu.two.tv.app.network.api.IAppitem;
import xu.two.tv.app.network.api.INetworkRx2;
import xu.two.tv.app.network.api.INetworkRxJava3;
import xu.two.tv.app.network.api.IPassWord;

// 网络请求 单例
public class NetworkUtil {
    /**
     * Shared by every service, so its 2-second connect and read timeouts apply to all requests.
     */
    private static OkHttpClient okHttpClient;
    private static Converter.Factory gsonConverterFactory;
    private static CallAdapter.Factory rxJava3CallAdapterFactory;
    /**
     * mRetrofit2 takes the base URL of whichever of its three getters runs first; for example,
     * calling getIPassWord before getINetworkRx2 leaves getINetworkRx2 on the baidu base.
     */
    private static Retrofit mRetrofit2, mRetrofit3;
    private INetworkRx2 mINetworkRx2;
    private INetworkRxJava3 mINetworkRxJava3;
    private IPassWord mIPassWord;
    private IAppitem mIAppitem;

    static {
        okHttpClient = new OkHttpClient.Builder().connectTimeout(2, TimeUnit.SECONDS).
                readTimeout(2, TimeUnit.SECONDS).build();
        gsonConverterFactory = GsonConverterFactory.create();
        rxJava3CallAdapterFactory = RxJava3CallAdapterFactory.create();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization creates it only once.
     */
    private static class NetworkUtilHolder {
        private static final NetworkUtil INSTANCE = new NetworkUtil();
    }

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        return NetworkUtilHolder.INSTANCE;
    }

    public IPassWord getIPassWord() {
        if (mIPassWord == null) {
            if (mRetrofit2 == null) {
                mRetrofit2 = new Retrofit.Builder()
                        .client(okHttpClient)
                        .baseUrl("http://www.baidu.com/")
                        .addConverterFactory(gsonConverterFactory)
                        .addCallAdapterFactory(rxJava3CallAdapterFactory)
                        .build();
            }
            mIPassWord = mRetrofit2.create(IPassWord.class);
        }
        return mIPassWord;
    }


    /**
     * Fixes appStoreType to "2" and boxId to "20" and adds the key, so key "tv" yields
     * {"appStoreType":"2","boxId":"20","searchKey":"tv"}.
     */
    public static RequestBody getRequestBody(String key) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appStoreType", "2");
        jsonObject.addProperty("boxId", "20");
        jsonObject.addProperty("searchKey", key);
        // Sends the JSON text with a UTF-8 JSON content type.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
    }


    public INetworkRx2 getINetworkRx2() {
        if (mINetworkRx2 == null) {
            if (mRetrofit2 == null) {
                mRetrofit2 = new Retrofit.Builder()
                        .client(okHttpClient)
                        .baseUrl("https://tvapp.appstore.example/app/box/appList/")
                        .addConverterFactory(gsonConverterFactory)
                        .addCallAdapterFactory(rxJava3CallAdapterFactory)
                        .build();
            }
            mINetworkRx2 = mRetrofit2.create(INetworkRx2.class);
        }
        return mINetworkRx2;
    }

    /**
     * A separate instance whose root base URL lets getAppsData's relative path resolve to the full
     * list endpoint.
     */
    public INetworkRxJava3 getINetworkRxJava3() {
        if (mINetworkRxJava3 == null) {
            if (mRetrofit3 == null) {
                mRetrofit3 = new Retrofit.Builder()
                        .client(okHttpClient)
                        .baseUrl("https://tvapp.appstore.example/")
                        .addConverterFactory(gsonConverterFactory)
                        .addCallAdapterFactory(rxJava3CallAdapterFactory)
                        .build();
            }
            mINetworkRxJava3 = mRetrofit3.create(INetworkRxJava3.class);
        }
        return mINetworkRxJava3;
    }

    public IAppitem getIAppitem() {
        if (mIAppitem == null) {
            if (mRetrofit2 == null) {
                mRetrofit2 = new Retrofit.Builder()
                        .client(okHttpClient)
                        .baseUrl("http://www.baidu.com/")
                        .addConverterFactory(gsonConverterFactory)
                        .addCallAdapterFactory(rxJava3CallAdapterFactory)
                        .build();
            }
            mIAppitem = mRetrofit2.create(IAppitem.class);
        }
        return mIAppitem;
    }
}
