/*
 * Decides whether the device is in a restricted area by comparing the city from an IP lookup with
 * an encrypted area list fetched from one of several URLs. getData loads the URL list from
 * resources once and starts loadForbiddenArea, which runs both requests together on the io
 * scheduler, stores the outcome in isRestricted and reports it through the message callback on
 * that io thread. A failed attempt moves to the next URL; after every URL has failed it resets and
 * reports not restricted. isRestricted returns the last stored outcome, false until a lookup
 * succeeds.
 */
package xu.two.tv.app.business.restrictfunction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.business.restrictfunction.interfaces.RestrictInterface;
import xu.two.tv.app.business.restrictfunction.interfaces.RestrictMessageCallBack;
import xu.two.tv.app.network.NetworkUtil;
import xu.two.tv.app.utils.AESUtil;

public class AreaRestrict implements RestrictInterface {
    private final static String TAG = "AreaRestrict";
    /**
     * Last lookup outcome; stays false until a lookup succeeds and keeps its old value when every
     * URL fails.
     */
    private boolean isRestricted = false;
    /**
     * Candidate area-list URLs from the forbiddenArea resource array, loaded on the first getData
     * call.
     */
    private String[] forbiddenAreaUrls;
    private RestrictMessageCallBack mRestrictMessageCallBack;
    /**
     * Index of the URL to try next; raised on each failure, reset to 0 after a full failed round,
     * and left unchanged on success, so a later getData starts from the URL that last worked.
     */
    private int urlIndex = 0;

    @Override
    public void setRestrictMessageCallBack(RestrictMessageCallBack restrictMessageCallBack) {
        this.mRestrictMessageCallBack = restrictMessageCallBack;
    }

    @Override
    public void getData() {
        // Load the array only once; later calls reuse it.
        if (forbiddenAreaUrls == null) {
            Context context = MyApplication.getContext();
            forbiddenAreaUrls = context.getResources().getStringArray(R.array.forbiddenArea);
        }
        loadForbiddenArea();
    }

    @Override
    public boolean isRestricted() {
        return isRestricted;
    }

    public void loadForbiddenArea() {
        // With an empty array nothing is requested and no callback is sent.
        if (forbiddenAreaUrls.length > 0) {
            if (urlIndex < forbiddenAreaUrls.length) {
                Log.d(TAG, "loadForbiddenArea: " + forbiddenAreaUrls[urlIndex]);
                // zip waits for both replies; if either request or the combining function fails,
                // the error consumer runs instead.
                Observable
                        .zip(
                                NetworkUtil.getInstance().getINetworkRx2().get(forbiddenAreaUrls[urlIndex]),
                                NetworkUtil.getInstance().getINetworkRx2().get("http://pv.sohu.com/cityjson"),
                                new BiFunction<ResponseBody, ResponseBody, Boolean>() {
                                    @Override
                                    public Boolean apply(ResponseBody areaListBody, ResponseBody ipLookupBody) throws Exception {
                                        String response = areaListBody.string();
                                        // The decrypted area list must be JSON with a string under
                                        // "ubmarket"; a missing key throws and sends this attempt
                                        // down the error path to the next URL.
                                        String result = AESUtil.getInstance().getDecryptData(response);
                                        String ipLookupReply = ipLookupBody.string();
                                        String restrictAreas = new JSONObject(result).getString("ubmarket");
                                        String cityName = "";
                                        // The lookup reply wraps a JSON object in other text, so
                                        // the object is cut out from the first "{" to the last
                                        // "}", e.g. "x = {...};" gives "{...}".
                                        if (ipLookupReply.contains("{") && ipLookupReply.contains("}") && ipLookupReply.contains("cname")) {
                                            String s = ipLookupReply.substring(ipLookupReply.indexOf("{"), ipLookupReply.lastIndexOf("}") + 1);
                                            cityName = new JSONObject(s).getString("cname");
                                        }
                                        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(restrictAreas)) {
                                            // A plain substring test: with restrictAreas "A,B" and
                                            // cityName "B" the result is true.
                                            return restrictAreas.contains(cityName);
                                        }
                                        // An unknown city or an empty area list counts as not
                                        // restricted.
                                        return false;
                                    }
                                }).subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean restricted) throws Exception {
                                        isRestricted = restricted;
                                        if (mRestrictMessageCallBack != null) {
                                            if (isRestricted) {
                                                mRestrictMessageCallBack.OnMessage("AreaIsRestrict");
                                            } else {
                                                mRestrictMessageCallBack.OnMessage("AreaIsNotRestrict");
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Any failure moves to the next URL and retries; the
                                        // recursion ends once urlIndex reaches the array length.
                                        urlIndex++;
                                        loadForbiddenArea();
                                    }
                                });

            } else {
                // Reset so the next getData starts a fresh round from the first URL.
                urlIndex = 0;
                Log.i(TAG, "loadForbiddenArea: already try one round return");
                if (mRestrictMessageCallBack != null) {
                    mRestrictMessageCallBack.OnMessage("AreaIsNotRestrict");
                }
            }
        }
    }

    @Override
    public void showDialog() {

    }
    @Override
    public void dismissDialog() {

    }
}
