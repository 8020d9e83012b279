/*
 * Retrofit GET service taking the full URL per call and parsing the reply into AppItem.
 */
package xu.two.tv.app.network.api;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

import xu.two.tv.app.entity.AppItem;

// retrofit请求接口  联网
public interface IAppitem {
    @GET
    Observable<AppItem> get(@Url String urlPath);
}
