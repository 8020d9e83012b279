package xu.two.tv.app.business;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.apps2.BoxAppsData;
import xu.two.tv.app.network.NetworkUtil;
import xu.two.tv.app.utils.AESUtil;
import xu.two.tv.app.utils.FileUtil;
import xu.two.tv.app.utils.aes.AESUtils;

/**
 * Loads the app list from the URLs in R.array.market_2_list, one at a time and in order. Once
 * every URL has failed, it uses the stored file instead, or the bundled asset if no file exists.
 */
public class AppitemDataManager extends BaseDataManager {

    private static final String TAG = "AppitemDataManager";
    private Observable<BoxAppsData> localData;
    private Observable<String> onlineData;
    private BaseDataManager.IMessageCallBack mIMessageCallBack;


    public AppitemDataManager(BaseDataManager.IMessageCallBack mIMessageCallBack) {
        Log.i(TAG, "AppitemDataManager: ");
        urls = MyApplication.getContext().getResources().getStringArray(R.array.market_2_list);
        this.mIMessageCallBack = mIMessageCallBack;

        // Prefers the file that getData() writes and falls back to the asset copy. Nothing is read
        // until subscribed, and getData() subscribes on the io scheduler.
        // A read that fails after zip has dropped this source (the online request failed first)
        // has no receiver left, so its error is only offered, not raised as undeliverable.
        localData = Observable.create(emitter -> {
            try {
                File file = new File(MyApplication.getContext().getFilesDir(), Constants.MarketJson2FileName);
                if (file.exists()) {
                    String localCode = FileUtil.getInstance().readInternalStorageFile(Constants.MarketJson2FileName);
                    emitter.onNext(new Gson().fromJson(localCode, BoxAppsData.class));
                } else {
                    emitter.onNext(FileUtil.getInstance().getBoxAppsDataFromAsserts());
                }
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    @Override
    public void getData() {

        // Reached only after every URL has failed. The index is reset so the next call starts
        // again from the first URL.
        if (urlIndex >= urls.length) {
            urlIndex = 0;
            Log.i(TAG, "getData: try all urls and still fail !");
            localData.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(data -> {
                        if (null != mIMessageCallBack) {
                            mIMessageCallBack.onSuccess(data);
                        }
                        Log.d(TAG, "accept: use local data");
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (null != mIMessageCallBack) {
                            mIMessageCallBack.onFail();
                        }
                    });
            return;
        }
        Log.i(TAG, "getData: url=>" + urls[urlIndex]);
        onlineData = NetworkUtil.getInstance().getINetworkRxJava3().getAppsData2(urls[urlIndex]
                        , NetworkUtil.getRequestBody(""))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(responseRootBean -> {
                    if (responseRootBean.getCode() == 200) {
                        String sign = responseRootBean.getData().getSign();
                        String iv = responseRootBean.getData().getIv();
                        return Observable.just(AESUtils.aesDecrypt(sign, iv));
                    } else {
                        return null;
                    }
                });
        // Pairs the online string with the current local data so the file is rewritten only when
        // they differ. The comparison uses Gson's re-serialization of the local data, so the
        // online text must match that output exactly to skip the write. An unreadable local file
        // counts as empty data, so the online list replaces it.
        Observable.zip(onlineData, localData.onErrorReturnItem(new BoxAppsData()), (onlineResponse, localResponse) -> {
            Log.i(TAG, "getData onlineResponse: " + onlineResponse);
            Gson gson = new Gson();
            BoxAppsData allData = gson.fromJson(onlineResponse, BoxAppsData.class);

            String localJson = gson.toJson(localResponse, BoxAppsData.class);
            if (!localJson.equals(onlineResponse)) {
                //对数据进行AES加密，保存在本地
                byte[] encryptedData = AESUtil.getInstance().encrypt(onlineResponse);
                FileUtil.getInstance().saveStringToInternalStorageFile(Constants.MarketJson2FileName,
                        AESUtil.getInstance().base64Encode(encryptedData));
            }
            return allData;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(boxAppsData -> {
                    if (null != mIMessageCallBack) {
                        mIMessageCallBack.onSuccess(boxAppsData);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // Any error moves on to the next URL and retries: request, non-200 code,
                    // decryption, parsing or saving. The recursion stops when urlIndex reaches
                    // urls.length. For example, with 3 URLs there are at most 3 online attempts
                    // before the local data is used.
                    urlIndex++;
                    getData();
                });
    }

}
