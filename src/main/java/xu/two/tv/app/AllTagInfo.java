/*
 * Loads the market's tab list: a JSON array whose objects hold "tabName" and "apps" strings, kept
 * as a map from tab name to the raw apps text for the tabs FuncUtil.checkTabTag accepts. On the
 * local path, the constructor and loadLocalData replace the cached file in the app's files
 * directory with the copy bundled in assets, then loadLocalData parses it and returns the map or
 * null, broadcasting a getdata or nodata action. On the remote path, loadRemoteData fetches the
 * market_list URLs one at a time on an IO thread, moving to the next on failure and calling
 * CallBack.OnFail after a full round fails. A non-empty remote result replaces mAllItemsData,
 * calls OnSuccess and broadcasts getdata.
 */
package xu.two.tv.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import xu.two.tv.app.network.NetworkUtil;

public class AllTagInfo {
    private static final String TAG = "AllTagInfo";
    /**
     * Set true after any load that yields at least one accepted tab, false after a local load that
     * fails or is empty; a remote load with an empty result leaves it unchanged.
     */
    boolean isHasGetData = false;
    private Context mContext;
    private String localFileDirPath;
    private CallBack mCallBack;

    /**
     * Filled only by loadRemoteData and replaced as a whole on success; loadLocalData returns its
     * own map instead of touching this one.
     */
    HashMap<String,String> mAllItemsData;

    /**
     * Index of the next URL to try in onlineUrl; starts at 0, rises by one per failure and is
     * reset to 0 after a full round.
     */
    private int urlIndex;

    public final static String JsonFileName = "marketapp_list.json";

    /**
     * Read once in the constructor from R.array.market_list through the application context.
     */
    String[] onlineUrl ;

    public AllTagInfo(Context context ,CallBack callBack)
    {
        mContext = context;
        localFileDirPath = mContext.getFilesDir().getPath();
        mCallBack = callBack;
        mAllItemsData = new HashMap<>();
       onlineUrl = MyApplication.getContext().getResources().getStringArray(R.array.market_list);

        // Puts the bundled list in place as soon as the object is built, before any load is
        // requested.
        overrideJsonFileWithAssetJsonFile();
    }
    private boolean isEn()
    {
        String lang = mContext.getResources().getConfiguration().locale.getLanguage();
        // Checks only the suffix of the language code, e.g. "en" gives true and "zh" gives false.
        if (lang.endsWith("en")) {
            return true;
        } else {
            return false;
        }
    }

    HashMap<String,String> loadLocalData() {
        Log.d(TAG, "loadLocalData: ");

        // Deletes the cached file and copies the asset version in, so when that copy succeeds the
        // list parsed here is the bundled one, not a file saved by loadRemoteData.
        overrideJsonFileWithAssetJsonFile();

        String fileName = localFileDirPath + "/" +JsonFileName;
        //读取本地缓存数据
        StringBuilder stringBuilder = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            String line = null;
            // readLine drops the line breaks; joining lines without them is fine for JSON, where
            // newlines only separate tokens.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String strList = stringBuilder.toString();
            Log.i(TAG,"loadLocalData: " + strList);
            try {
                // An empty file is handled like a missing one: nodata broadcast and a null return.
                if (!TextUtils.isEmpty(strList))
                {
                    JSONArray jsonArray = new JSONArray(strList);
                    Log.d(TAG, "loadLocalData: " + jsonArray.length());
                    HashMap<String,String> mResult = new HashMap<>();
                    if(jsonArray!=null && jsonArray.length()>0)
                    {
                        for(int i =0;i<jsonArray.length();i++)
                        {
                            // getString throws when "tabName" or "apps" is absent; the catch below
                            // then discards the whole list and reports nodata, not just that
                            // entry.
                            JSONObject tempsub = jsonArray.getJSONObject(i);
                            Log.d(TAG, "loadLocalData: tabName= " + tempsub.getString("tabName"));
                            // Tabs rejected by checkTabTag are dropped; a repeated tabName keeps
                            // the later "apps" value because put overwrites.
                            if(FuncUtil.checkTabTag(mContext,tempsub.getString("tabName")))
                            {
                                mResult.put(tempsub.getString("tabName"),tempsub.getString("apps"));
                            }
                        }
                    }


                    // Returns null rather than an empty map when no tab passes, so callers must
                    // null-check.
                    if(!mResult.isEmpty())
                    {
                        isHasGetData = true;

                        Intent intent = new Intent("com.ubmarket.android.getdata");
                        mContext.sendBroadcast(intent);
                        return mResult;
                    }
                    else {
                        isHasGetData = false;
                        Intent intent = new Intent("com.ubmarket.android.nodata");
                        mContext.sendBroadcast(intent);
                        return null;
                    }
                }
                else {
                    isHasGetData = false;
                    Intent intent = new Intent("com.ubmarket.android.nodata");
                    mContext.sendBroadcast(intent);
                    return null;
                }
            } catch (Exception e) {
                isHasGetData = false;
                Intent intent = new Intent("com.ubmarket.android.nodata");
                mContext.sendBroadcast(intent);
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isHasGetData = false;
            Intent intent = new Intent("com.ubmarket.android.nodata");
            mContext.sendBroadcast(intent);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            isHasGetData = false;
            Intent intent = new Intent("com.ubmarket.android.nodata");
            mContext.sendBroadcast(intent);
            return null;
        }
    }

    /**
     * Returns immediately; the outcome arrives later on an IO thread through mCallBack and the
     * broadcasts, not through a return value.
     */
    public void loadRemoteData() {
        Log.d(TAG, "=== AllTagInfo  loadRemoteDada() ===");
        String filepath = localFileDirPath + "/" +JsonFileName;

        // With an empty market_list nothing is requested and neither callback fires.
        if(onlineUrl.length > 0)
        {
            // Reached through the error path's retries: with 3 URLs, failures at 0, 1 and 2 raise
            // urlIndex to 3, which resets it to 0 and calls OnFail once; a later call starts again
            // from the first URL.
            if(urlIndex >= onlineUrl.length )
            {
                urlIndex = 0;
                Log.i(TAG,"loadRemoteData: already try one round return");
                if(mCallBack != null)
                mCallBack.OnFail();
            }
            else {

                // Both subscribeOn and observeOn use the IO scheduler, so parsing, OnSuccess and
                // sendBroadcast all run off the main thread; code in a callback that touches views
                // must switch threads itself.
                NetworkUtil.getInstance().getINetworkRx2().get(onlineUrl[urlIndex])
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<ResponseBody>() {
                                       @Override
                                       public void accept(ResponseBody responseBody) throws Exception {
                                           // string() reads the whole body in one go.
                                           String strList = responseBody.string();

                                          // When checkContent accepts the text, the same URL is
                                          // fetched again into the cache file; the parsing below
                                          // runs whether or not that check passes.
                                          if(FuncUtil.checkContent(strList))
                                          {
                                              FuncUtil.downLoadJsonFileToPath(mContext,onlineUrl[urlIndex],filepath);
                                          }

                                           // RxJava passes exceptions thrown in the success
                                           // consumer to the error consumer, so malformed JSON
                                           // counts as a failed URL and the next one is tried.
                                           JSONArray jsonArray = new JSONArray(strList);
                                           HashMap<String,String> mResult = new HashMap<>();
                                           if(jsonArray!=null && jsonArray.length()>0)
                                           {
                                               for(int i =0;i<jsonArray.length();i++)
                                               {
                                                   JSONObject tempsub = jsonArray.getJSONObject(i);
                                                       if(FuncUtil.checkTabTag(mContext,tempsub.getString("tabName")))
                                                       {
                                                           mResult.put(tempsub.getString("tabName"),tempsub.getString("apps"));
                                                       }

                                               }
                                           }

                                           // An empty result leaves mAllItemsData, the flag and
                                           // the callbacks untouched and tries no further URL.
                                           // OnSuccess runs before isHasGetData is set, so a
                                           // callback reading the flag still sees the earlier
                                           // value.
                                           if(!mResult.isEmpty())
                                           {
                                               mAllItemsData.clear();
                                               mAllItemsData.putAll(mResult);
                                               if(mCallBack != null)
                                               mCallBack.OnSuccess();
                                               isHasGetData = true;
                                               Intent intent = new Intent("com.ubmarket.android.getdata");
                                               mContext.sendBroadcast(intent);
                                           }
                                       }
                                   }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.i(TAG, "accept: " + throwable.getLocalizedMessage());
                                // try the next mirror url
                                urlIndex ++;
                                // The new request is subscribed asynchronously, so this call
                                // returns at once and the stack does not grow as URLs are retried.
                                loadRemoteData();
                            }
                        }
                );
            }
        }
    }


    /**
     * Removes any existing cached file (or ensures the directory when there is none), then copies
     * the asset; if the delete fails the copy is still attempted.
     */
    private void overrideJsonFileWithAssetJsonFile()
    {
        File localFile = new File( localFileDirPath + "/"+JsonFileName);
                            if (!localFile.exists()) {
                                Log.i(TAG,"loadRemoteData: " + localFileDirPath + "/"+JsonFileName +"  file no exist !!!!");
                                FuncUtil.ensureDir(localFileDirPath);
                            } else {
                                Log.i(TAG,"loadRemoteData: localfile exist , going to delete");
                                if (localFile.delete()) {
                                    Log.i(TAG,"loadRemoteData: delete success");
                                } else {
                                    Log.i(TAG,"loadRemoteData: delete fail");
                                }
                            }

                            //将assets文件夹下的拷贝到内部文件夹
                            if(FuncUtil.CopyAssetsFile(mContext, JsonFileName, localFileDirPath)) {
                                Log.i(TAG,"loadRemoteData: copy success");
                            } else {
                                Log.i(TAG,"loadRemoteData: copy fail");
                            }
    }

    /**
     * OnSuccess fires after a remote load fills mAllItemsData, OnFail after every URL in one round
     * has failed; both run on an IO thread.
     */
    interface CallBack {
        void OnSuccess();
        void OnFail();
    }

}
