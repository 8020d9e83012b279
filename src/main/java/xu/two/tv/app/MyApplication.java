/*
 * Sets up the process before any activity starts. It keeps the application context in a static
 * field, used by code such as MainActivity's search fallback, configures Bugly upgrade checks, and
 * sets up logging, toasts and the context used by the download library.
 */
package xu.two.tv.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import androidx.multidex.MultiDexApplication;

import com.hjq.toast.ToastUtils;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

public class MyApplication extends MultiDexApplication {

  private static final String TAG = "MyApplication";
  private static Context context;

  /**
   * Returns null until onCreate has run.
   */
  public static Context getContext() { return context; }


  @Override
  public void onCreate() {
    super.onCreate();
    context = getApplicationContext();
    initBugly();

    Logger.addLogAdapter(new AndroidLogAdapter());
    ToastUtils.init(this);  //初始化Toast
    ToastUtils.setGravity(Gravity.BOTTOM, 0, 50);  //设置全局 Toast 显示位置
    // What okdownload's own provider does at start; its library manifest is not merged here.
    OkDownloadProvider.context = this;

  }

  private void initBugly() {
    // 5 * 1000 gives 5000 ms of delay before upgrade initialization.
    Beta.initDelay = 5 * 1000; //设置延迟初始化时间
    Beta.autoCheckUpgrade = true; //设置自动检测升级
    Beta.autoDownloadOnWifi = false; //设置自动在wifi下下载
    Beta.upgradeListener = new UpgradeListener() {
      @Override
      public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
        Log.d(TAG, "onUpgrade: ");
        // A null strategy means no upgrade was offered. FLAG_ACTIVITY_NEW_TASK is needed because
        // the activity is started from the application context, not from an activity.
        if (strategy != null) {
          Log.d(TAG, "onUpgrade: strategy != null");
          Intent intent = new Intent();
          intent.setClass(getApplicationContext(), UpgradeActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      }
    };

    Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
  }
}
