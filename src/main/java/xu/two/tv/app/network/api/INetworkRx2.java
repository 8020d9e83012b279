/*
 * Retrofit GET service taking the URL per call and returning the raw ResponseBody unparsed.
 */
package xu.two.tv.app.network.api;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

// retrofit请求接口
public interface INetworkRx2 {
    @GET()
    Observable<ResponseBody> get(@Url String urlPath);
}
