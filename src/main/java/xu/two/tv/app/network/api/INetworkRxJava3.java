/*
 * Retrofit POST services that send a JSON body and parse the reply into ResponseRootBean.
 */
package xu.two.tv.app.network.api;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import xu.two.tv.app.entity.apps2.ResponseRootBean;

// retrofit RxJava3 请求接口
public interface INetworkRxJava3 {



    /**
     * A relative urlPath resolves against the base URL, while an absolute one replaces it.
     */
    @POST()
    Observable<ResponseRootBean> getAppsData2(@Url String urlPath, @Body RequestBody requestBody);

    //BASE_URL  必须 以 "/" 结尾
    @POST("app/box/appList/")
    Observable<ResponseRootBean> getAppsData(@Body RequestBody requestBody);
}
