/*
 * Fetches an encrypted list of PropertiesInfo entries from the password urls, moving to the next
 * url after any failure, and keeps the parsed list in memory. handleKeylist then looks for an
 * entry whose password appears in the entered key codes and, for a special_mode or normal_mode
 * entry, switches the stored is_showall flag on a background thread. The callback runs only when
 * the flag actually changes. Until loadRemoteData has succeeded once, handleKeylist matches
 * nothing.
 */
package xu.two.tv.app.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.network.NetworkUtil;
import xu.two.tv.app.utils.AESUtil;
import xu.two.tv.app.utils.ThreadPool.ThreadPoolManager;

@Deprecated
public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Tried in array order, and urlIndex points at the one to request next.
     */
    String[] passWordUrls;
    private Context context_;
    /**
     * Written on an io thread and read by handleKeylist on the caller's thread, hence volatile; it
     * stays null until a fetch succeeds.
     */
    private volatile ArrayList<PropertiesInfo> propertiesInfoArrayList;
    private int urlIndex = 0;

    private DataManager() {
        context_ = MyApplication.getContext();
        passWordUrls = MyApplication.getContext().getResources().getStringArray(R.array.password);
    }

    public static DataManager getInstance() {
        return DataManagerHolder.INSTANCE;
    }

    /**
     * 加载远程数据
     */
    public void loadRemoteData() {

        // With an empty url array no request is made and the list stays null.
        if (passWordUrls.length > 0) {
            // After one full round of failures the index goes back to 0 and loading stops until it
            // is called again; with three urls, failures at 0, 1 and 2 push the index to 3, which
            // resets it.
            if (urlIndex >= passWordUrls.length) {
                urlIndex = 0;
                Log.i(TAG, "loadForbiddenArea: already try one round return");
                return;
            }
            NetworkUtil.getInstance().getIPassWord().get(passWordUrls[urlIndex])
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // The whole body is read as one string before it is decrypted and
                            // parsed.
                            String json = responseBody.string();
                            String decryptedJson = AESUtil.getInstance().getDecryptData(json);
                            List<PropertiesInfo> list = new Gson().fromJson(decryptedJson,
                                    new TypeToken<ArrayList<PropertiesInfo>>() {
                                    }.getType());
                            // The list is replaced only after a successful fetch and parse, and
                            // only once filled. Until then handleKeylist returns false.
                            propertiesInfoArrayList = new ArrayList<>(list);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // In RxJava 3 an exception thrown in the success consumer is routed
                            // here too, so a decrypt or parse failure also moves on to the next
                            // url.
                            urlIndex++;
                            loadRemoteData();
                        }
                    });
        }
    }

    /**
     * 判断按键是否在密码集合中
     */
    public boolean handleKeylist(String keyCodes, final Runnable modeChangeCallblack) {
        PropertiesInfo info = null;
        if (propertiesInfoArrayList == null) {
            Log.e(TAG, "handleKeylist() local_properties==null,return...");
            return false;
        }
        // The first entry in list order wins, and a match is a substring test: key codes "1234567"
        // match a password "345".
        for (PropertiesInfo i : propertiesInfoArrayList) {
            if (keyCodes.indexOf(i.password) != -1) {
                info = i;
                break;
            }
        }
        if (info != null) {
            // special_mode is compared ignoring case, normal_mode is compared exactly.
            if ("special_mode".equalsIgnoreCase(info.tag)) {
                // The flag check, the write and the callback all run on the background executor,
                // not on the caller's thread.
                ThreadPoolManager.getInstance().getBackgroundExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (DataManager.getInstance().isShowAll()) {
                            return;
                        } else {
                            DataManager.getInstance().setShowAll();
                            if (modeChangeCallblack != null) {
                                modeChangeCallblack.run();
                            }
                        }
                    }
                });
                // Returns before the background task has run, so the mode may not have changed
                // yet.
                return true;
            } else if ("normal_mode".equals(info.tag)) {
                ThreadPoolManager.getInstance().getBackgroundExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!DataManager.getInstance().isShowAll()) {
                            return;
                        } else {
                            DataManager.getInstance().setNoShowAll();
                            if (modeChangeCallblack != null) {
                                modeChangeCallblack.run();
                            }
                        }
                    }
                });
            }
            // A matched entry with any other tag still returns true, with no mode change.
            return true;
        } else {
            return false;
        }
    }

    public boolean isShowAll() {
        Log.d(TAG, "isShowAll");
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context_);
        // Defaults to false when the key has never been written.
        boolean showAll = sp.getBoolean("is_showall", false);
        if (showAll) {
            return true;
        } else {
            return false;
        }
    }

    public void setShowAll() {
        Log.d(TAG, "setShowAll");
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context_);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_showall", true);
        // apply updates the in-memory preferences at once and writes the file later, so isShowAll
        // sees the new value immediately.
        editor.apply();
    }

    public void setNoShowAll() {
        Log.d(TAG, "setNoShowAll");
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context_);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_showall", false);
        editor.apply();
    }

    /**
     * The instance is created on the first getInstance call, and its constructor needs
     * MyApplication.getContext() to be available by then.
     */
    private static class DataManagerHolder {
        private final static DataManager INSTANCE = new DataManager();
    }
}
