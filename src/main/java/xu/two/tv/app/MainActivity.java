/*
 * Shows the app list screen, made of a search box, a tab strip and a ViewPager whose pages
 * FragmentAdapter builds from one BoxAppsData. onCreate shows a progress dialog and runs
 * getAppitemDataRunnable on a background executor. On success the loader stores the data and calls
 * initView, which closes the dialog and rebuilds the adapter, page listener, tabs and search-box
 * subscriptions. On failure it broadcasts the nodata action, and MyReceiver then shows an error
 * dialog. Text typed in the search box requests a list from the network and rebuilds the view
 * again, falling back to a stored file or to bundled assets. Package broadcasts become BoxApps
 * items that sendMessageRunnable hands to the adapter on the executor; reinstall requests wait in
 * pendingDownloadItem until the old package is removed.
 */
package xu.two.tv.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import xu.two.tv.app.business.AppitemDataManager;
import xu.two.tv.app.business.BaseDataManager;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.TabEntity;
import xu.two.tv.app.entity.apps2.BoxApps;
import xu.two.tv.app.entity.apps2.BoxAppsData;
import xu.two.tv.app.network.NetworkUtil;
import xu.two.tv.app.utils.FileUtil;
import xu.two.tv.app.utils.ThreadPool.ThreadPoolManager;
import xu.two.tv.app.utils.aes.AESUtils;
import xu.two.tv.appmain.adapter.FragmentAdapter;

public class MainActivity extends AppCompatActivity {

  private static final String TAG = "MainActivity";
  /**
   * Static, so one list is shared by every instance of this activity. initVarible replaces it with
   * a new list, and onDestroy clears it and sets it to null.
   */
  static ArrayList<AllItemData> mAllItemData = new ArrayList<>();
  /**
   * initPreferences loads this value and then writes false back to preferences, so a stored true
   * takes effect for one launch only.
   */
  public static boolean is_showall = false;//是否是通过默认逻辑进行过滤的
  /**
   * Counts BACK presses while the search box has focus and text. It is static, so the count
   * carries over between instances until the second counted press resets it to 0.
   */
  private static int backtimecount = 0;
  static ArrayList<AllItemData> mstaticAllItemData =
      new ArrayList<AllItemData>();   //原始数据,用于恢复数据
  static ArrayList<AllItemData> displayAreaAllItemData = new ArrayList<AllItemData>();

  /**
   * initVarible resets this to false, and every initView passes its current value to the new
   * FragmentAdapter.
   */
  private static boolean isForbiddenArea = false;  //是否是禁地
  /**
   * Written by the focusChanges subscription and read by onKeyDown. It starts as true, so before
   * the first focus event onKeyDown treats the box as focused.
   */
  private static Boolean isOnSearching = true;
  /**
   * The shown code only ever sets this to false, in initVarible and when the getdata broadcast
   * arrives.
   */
  private static boolean is_Loaded_Finish = false;  //判断是否是初始化全部应用完毕
  @BindView(R.id.search_et_input) EditText search_et_input;
  @BindView(R.id.vp_main_activity) ViewPager mviewPager;
  @BindView(R.id.common_tab_layout) CommonTabLayout mCommonTabLayout;


  private FragmentAdapter mfragmentAdapter;
  Dialog limited_ip_dialog = null;
  /**
   * onKeyDown reads this together with isOnSearching to choose between clearing the search box and
   * finishing.
   */
  private boolean isSearch = false; //标识搜索框中是否有文字
  private MaterialDialog mMaterialDialog;
  private String[] mTitles;
  private MonitorSysReceiver mMonitorSysReceiver;
  /**
   * These are kept as fields, and myReceiver is registered once with each of the five filters.
   */
  IntentFilter installIntentFilter, uninstallIntentFilter, reinstallIntentFilter, getdataintentFilter,
      nodataintentFilter;
  MyReceiver myReceiver;
  HashMap<String, String> msearchAllItemData;
  private ExecutorService executorService;
  /**
   * Set when a tab is selected. DPAD_DOWN in the search box moves focus back to this tab.
   */
  private int currentTab = 0;//标识当前tab选中情况0-3的值
  /**
   * Holds reinstall requests for non-system apps until MonitorSysReceiver sees their package
   * removed. MyReceiver keeps at most one entry per package name.
   */
  private List<BoxApps> pendingDownloadItem = new ArrayList<>();
  private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
  /**
   * Indexed in parallel with mTitles in initView, so the titles array must have no more entries
   * than these four icons.
   */
  private int[] mIconUnselectIds =
      {
          R.drawable.ic_category_all_unfocused, R.drawable.ic_category_recommend_unfocused,
          R.drawable.ic_category_game_unfocused, R.drawable.ic_category_systemtool_unfocused
      };
  private int[] mIconSelectIds =
      {
          R.drawable.ic_category_all_focused, R.drawable.ic_category_recommend_focused,
          R.drawable.ic_category_game_focused, R.drawable.ic_category_systemtool_focused
      };
  /**
   * Holds the latest list, whether it came from the loader, a search result or the fallback file.
   * Each initView builds its adapter from whatever this holds at that moment.
   */
  private BoxAppsData mBoxAppsData;
  /** The search box subscriptions of the last initEditTextView, disposed before it runs again. */
  private final CompositeDisposable mEditTextDisposables = new CompositeDisposable();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "=========oncreate=====");
    // These metrics are only logged; nothing else reads dm.
    DisplayMetrics dm = new DisplayMetrics();
    // getRealMetrics exists from API 17, so on older devices the logging is skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// >=4.2
      getWindowManager().getDefaultDisplay().getRealMetrics(dm);  //设别的实际分辨率
      Log.d(TAG, "onCreate:widthPixels " + dm.widthPixels);
      Log.d(TAG, "onCreate:heightPixels " + dm.heightPixels);
      Log.d(TAG, "onCreate:density  " + getResources().getDisplayMetrics().density);
      Log.d(TAG, "onCreate: widthPixels=" + getResources().getDisplayMetrics().widthPixels);
    }
    // A window feature can only be requested before setContentView; requesting it afterwards
    // throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏title
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 全屏

    setContentView(R.layout.activity_show_all_app);
    // Fills the three @BindView fields. They stay null until this runs, and initView and
    // initEditTextView rely on them.
    ButterKnife.bind(this);
    // Must run before initReceivers, because MonitorSysReceiver hands its work to executorService
    // as soon as it is registered.
    initVarible();
    initReceivers();  //接收ＰＡｃｋｇａｅ事件，非ＵＢ
    initPreferences();
    initDialog(R.string.process_dialog_loading_mes);
    // initVarible has already set executorService, and initDialog is showing the spinner that
    // initView dismisses.
    executorService.execute(getAppitemDataRunnable);

  }

  private void initVarible() {
    executorService = ThreadPoolManager.getInstance().getBackgroundExecutorService();
    mTitles = getApplicationContext().getResources().getStringArray(R.array.titles);
    isForbiddenArea = false;
    is_Loaded_Finish = false;
    mAllItemData = new ArrayList<>();
    displayAreaAllItemData = new ArrayList<AllItemData>();
    msearchAllItemData = new HashMap<String, String>();
  }

  private void initPreferences() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Read once per launch. A stored true is reset below, so it must be set again before the next
    // launch to take effect.
    is_showall = preferences.getBoolean("is_showall", false);
    if (is_showall) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("is_showall", false); //将信息同步到本地
      editor.apply();
    }

    // Example: stored 0 and current 5 store 5. If getVersion fails it returns 0, and nothing is
    // stored.
    int old_version = preferences.getInt("version", 0);
    int current_version = getVersion();
    //新版本
    if (current_version != 0 && current_version > old_version) {
      Log.d("Launcher", "this is a new version!");
      preferences.edit()
          .putInt("version", current_version)
          .apply();
    }
  }

  private void initReceivers() {
    //动态注册,监听用户手动安装,卸载应用,删除应用
    mMonitorSysReceiver = new MonitorSysReceiver();
    // Package broadcasts carry a "package:" data URI. A filter without that scheme does not match
    // intents that carry data.
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    localIntentFilter.addDataScheme("package");//必须添加,才会启动
    // These are system broadcasts, so the plain registration is used. The custom actions below use
    // RECEIVER_NOT_EXPORTED, so other apps cannot deliver them to myReceiver.
    registerReceiver(mMonitorSysReceiver, localIntentFilter);

    myReceiver = new MyReceiver();
    installIntentFilter = new IntentFilter(Constants.INTENT_INSTALL);
    uninstallIntentFilter =
        new IntentFilter(Constants.INTENT_UNINSTALL);
    reinstallIntentFilter = new IntentFilter(Constants.INTENT_REINSTALL);
    getdataintentFilter = new IntentFilter("com.ubmarket.android.getdata");
    nodataintentFilter = new IntentFilter("com.ubmarket.android.nodata");

    // The same receiver instance is registered five times. The single
    // unregisterReceiver(myReceiver) in onDestroy removes all of these registrations.
    ContextCompat.registerReceiver(this, myReceiver, installIntentFilter,
        ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, myReceiver, uninstallIntentFilter,
        ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, myReceiver, reinstallIntentFilter,
        ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, myReceiver, getdataintentFilter,
        ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, myReceiver, nodataintentFilter,
        ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  // 当前应用的versionCode,获取失败时返回0
  public int getVersion() {
    try {
      // Any exception, including a missing package, yields 0, which initPreferences treats as an
      // unknown version.
      return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * progress(true, 0) makes an indeterminate spinner. It is kept in mMaterialDialog so that
   * closeDialog in initView can dismiss it.
   */
  private void initDialog(int message) {
    mMaterialDialog =
        new MaterialDialog.Builder(this).content(message).progress(true, 0).build();
    showdialog();
  }

  private void showdialog() {
    // Both guards make showdialog and closeDialog harmless to call again, or to call when no
    // dialog was built.
    if (mMaterialDialog != null && !mMaterialDialog.isShowing()) {
      mMaterialDialog.show();
    }
  }

  private void closeDialog() {
    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
      mMaterialDialog.dismiss();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (Intent.ACTION_MAIN.equals(intent.getAction()))
      //用户点击HOME
      this.getWindow().closeAllPanels();
  }

  @Override
  public void onDestroy() {
    // The receivers were registered once in onCreate. Unregistering here pairs with that, and
    // unregistering a second time would throw.
    super.onDestroy();
    unregisterReceiver(myReceiver);
    unregisterReceiver(mMonitorSysReceiver);
    Log.e(TAG, "===== onDestroy==");
    // The static lists are set to null here. initVarible in the next onCreate recreates
    // mAllItemData and displayAreaAllItemData.
    if (mAllItemData != null) {
      mAllItemData.clear();
      mAllItemData = null;
    }
    if (mstaticAllItemData != null) {
      mstaticAllItemData.clear();
      mstaticAllItemData = null;
    }
    if (displayAreaAllItemData != null) {
      displayAreaAllItemData.clear();
      displayAreaAllItemData = null;
    }
    System.gc();
  }

  /**
   * Runs once per arrival of new data: the loader result, each search result and each fallback
   * read. Every run rebuilds the adapter from the current mBoxAppsData.
   */
  private void initView() {
    closeDialog();
    mfragmentAdapter = new FragmentAdapter(getApplicationContext(), getSupportFragmentManager(),
        mBoxAppsData, isForbiddenArea);
    mviewPager.setAdapter(mfragmentAdapter);
    // With four titles the limit is 3, so every page stays alive while paging. A limit below 1 is
    // raised to 1 by ViewPager.
    mviewPager.setOffscreenPageLimit(mTitles.length - 1);  //滑动时候预加载的叶数
    // The listener of the previous initView is dropped, so one listener follows the pages.
    mviewPager.clearOnPageChangeListeners();
    mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: " + position);
        // Keeps page indexes that have no matching tab from reaching setCurrentTab.
        if (mCommonTabLayout != null && position < mCommonTabLayout.getTabCount()) {
          mCommonTabLayout.setCurrentTab(position);
        }
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    // Cleared first so that repeated initView calls do not append a second set of tabs.
    mTabEntities.clear();
    for (int i = 0; i < mTitles.length; i++) {
      mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
    }
    mCommonTabLayout.setTabData(mTabEntities);
    mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override public void onTabSelect(int position) {
        Log.d(TAG, "onTabSelect: " + position);
        // Stored so that DPAD_DOWN in the search box can return focus to this tab.
        currentTab = position;
        mviewPager.setCurrentItem(position);
      }

      @Override public void onTabReselect(int position) {
        Log.d(TAG, "onTabReselect: " + position);
      }
    });

    initEditTextView();
  }

  private void initEditTextView() {
    // clear() disposes the old subscriptions but leaves the container usable. After dispose(),
    // later add calls would be disposed at once.
    mEditTextDisposables.clear();
    // 监视输入框的按下事件,响应方向键
    mEditTextDisposables.add(RxView.keys(search_et_input, event -> {
      Log.d(TAG, "invoke: " + event.getKeyCode());
      return event.getAction() == KeyEvent.ACTION_DOWN;
    })
        .subscribe(event -> {
          if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (mCommonTabLayout != null) {
              Log.d(TAG, "onKey: 333");
              // Bounds check: currentTab must be a valid tab index before it is selected and
              // focused.
              if (mCommonTabLayout.getTabCount() > currentTab && currentTab >= 0) {
                Log.d(TAG, "onKey: shadow_focused_background " + currentTab);
                mCommonTabLayout.setCurrentTab(currentTab);
                mCommonTabLayout.requestFocus();
              }
            }
          } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Clearing the text is itself a text change, so after the debounce a search runs with
            // an empty string.
            search_et_input.setText("");
          }

        }, Throwable::printStackTrace));

    //检测搜索框的Foucus
    mEditTextDisposables.add(RxView.focusChanges(search_et_input)
        .subscribe(isOnSearching -> {
          MainActivity.isOnSearching = isOnSearching;
        }));
    //监听EditText的文字改变事件,请求搜索结果,失败时读取本地数据
    mEditTextDisposables.add(RxTextView.textChanges(search_et_input)
        .skipInitialValue()
        .debounce(1, TimeUnit.SECONDS)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(charSequence -> {
          // debounce passes a change once the text has rested for one second. Typing "abc"
          // within one second searches "abc" only.
          NetworkUtil.getInstance().getINetworkRxJava3()
              .getAppsData(NetworkUtil.getRequestBody(charSequence.toString()))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .flatMap(responseRootBean -> {
                // With code 200, the sign field is decrypted using iv, and the resulting string is
                // parsed as BoxAppsData JSON below.
                if (responseRootBean.getCode() == 200) {
                  return Observable.just(AESUtils.aesDecrypt(responseRootBean.getData().getSign(),
                      responseRootBean.getData().getIv()));
                } else {
                  return null;
                }
              })
              .subscribe(s -> {
                mBoxAppsData = new Gson().fromJson(s, BoxAppsData.class);
                initView();
              }, e -> Observable.create((ObservableEmitter<BoxAppsData> emitter) -> {
                  if (new File(MyApplication.getContext().getFilesDir(), Constants.MarketJson2FileName).exists()) {
                    String mAppList = FileUtil.getInstance().readInternalStorageFile(Constants.MarketJson2FileName);
                    BoxAppsData boxAppsData = new Gson().fromJson(mAppList, BoxAppsData.class);
                    emitter.onNext(boxAppsData);
                  } else {
                    emitter.onNext(FileUtil.getInstance().getBoxAppsDataFromAsserts());
                  }
              }).subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((BoxAppsData boxAppsData) -> {
                    mBoxAppsData = boxAppsData;
                    initView();
                  }, Throwable::printStackTrace));
        }, Throwable::printStackTrace));
  }

  /**
   * Runs on executorService. AppitemDataManager.getData reports its result through the callback:
   * either onSuccess with the data or onFail.
   */
  private Runnable getAppitemDataRunnable = new Runnable() {
    @Override
    public void run() {
      new AppitemDataManager(new BaseDataManager.IMessageCallBack() {
        @Override
        public void onSuccess(BoxAppsData responseRootBean) {
          Log.d(TAG, "onSuccess 1: ");
          // The data is stored before initView, because initView builds the adapter from this
          // field.
          mBoxAppsData = responseRootBean;
          initView();
        }

        @Override public void onFail() {
          Log.e(TAG, "onFail: ??");
          // Neither the store nor a local list gave data: the nodata dialog replaces the spinner.
          sendBroadcast(new Intent("com.ubmarket.android.nodata"));
        }
      }).getData();
    }
  };

  /**
   * Handles this app's own broadcasts. Install and uninstall actions are ignored, reinstall
   * requests are sent or queued, getdata resets is_Loaded_Finish, and nodata replaces the spinner
   * with an error dialog.
   */
  public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.e(TAG, "MyReceiver onReceive==============" + intent.getAction());
      if (Constants.INTENT_INSTALL.equals(intent.getAction()) || Constants.INTENT_UNINSTALL.equals(
          intent.getAction())) {

      } else if (Constants.INTENT_REINSTALL.equals(intent.getAction())) {
        String packageName = intent.getStringExtra(Constants.PackageName);
        String apkFilePath = intent.getStringExtra(Constants.DownLoadApkName);
        // -1 is the default that marks a missing extra. A missing package name or a missing index
        // stops handling here.
        int pageIndex = intent.getIntExtra(Constants.PageIndex, -1);
        boolean isSystemApp = intent.getBooleanExtra(Constants.IsSystemApp, false);
        int listIndex = intent.getIntExtra(Constants.ListIndex, -1);
        if (TextUtils.isEmpty(packageName) || pageIndex == -1 || listIndex == -1) {
          Log.e(TAG, "onReceive: packageName should't be empty !!  or pageIndex==-1 or listIndex==-1");
          return;
        }
        BoxApps downloadItem = new BoxApps();
        downloadItem.setPageIndex(pageIndex);
        downloadItem.setPackageName(packageName);
        downloadItem.setActions(BoxApps.Actions.reinstall);
        downloadItem.setListIndex(listIndex);

        //系统应用直接重新安装,其他应用等待卸载完成后再安装
        if (isSystemApp) {
          executorService.execute(new sendMessageRunnable(downloadItem));
        } else {
          //过滤重复添加的Item
          boolean ifcontainer = false;
          // A second request for a package that is already queued is dropped, and the first
          // request's indexes are kept.
          for (BoxApps item : pendingDownloadItem) {
            if (item.getPackageName().equals(packageName)) {
              ifcontainer = true;
              break;
            }
          }
          if (!ifcontainer) pendingDownloadItem.add(downloadItem);
        }
      } else if ("com.ubmarket.android.getdata".equals(intent.getAction())) {
        if (is_Loaded_Finish) {
          is_Loaded_Finish = false;
        }
      } else if ("com.ubmarket.android.nodata".equals(intent.getAction())) {
        // The loading spinner is dismissed first, since this replaces the mMaterialDialog reference
        // and later closeDialog calls target this dialog.
        closeDialog();
        // Both buttons only close the dialog; the positive callback does nothing more.
        mMaterialDialog = new MaterialDialog.Builder(MainActivity.this)
            .content(R.string.dialog_network_error_msg)
            .title(R.string.dialog_network_error_title)
            .positiveText(R.string.dialog_network_button_confirm)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {

              }
            })
            .negativeText(R.string.dialog_network_button_negative)
            .show();
      } else if ("Intent.ACTION_PACKAGE_ADDED".equals(intent.getAction())) {
        try {
          Log.d(TAG, "onReceive: 安装成功" + intent.getData().getSchemeSpecificPart());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 监听UB和非UB应用安装,删卸载事件
   */
  public class MonitorSysReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d(TAG, "MonitorSysReceiver onReceive: intent.getAction()==  " + intent.getAction());
      // Both equals checks below are called on constants, so a null action would simply match
      // neither. Returning here only ends handling early.
      if (intent.getAction() == null) return;
      if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
        //intent的data中包含安装的包名
        if (null != intent.getData()) {
          // Example: data "package:com.example.x" gives "com.example.x".
          String packageName = intent.getData().getSchemeSpecificPart();
          BoxApps app = new BoxApps();
          app.setStatus(BoxApps.Status.Default);
          app.setActions(BoxApps.Actions.install); //设置状态为安装
          app.setPackageName(packageName);
          executorService.execute(new sendMessageRunnable(app));
        }
      }
      //同理监听应用的卸载
      if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
        if (null != intent.getData()) {
          String packageName = intent.getData().getSchemeSpecificPart();
          BoxApps app = new BoxApps();
          app.setPackageName(packageName);
          app.setActions(BoxApps.Actions.uninstall);
          // A queued reinstall for the removed package turns this uninstall message into a
          // reinstall carrying the queued page and list indexes. The queued entry is removed, so
          // it is sent only once.
          if (pendingDownloadItem != null && !pendingDownloadItem.isEmpty()) {
            Iterator<BoxApps> iterator = pendingDownloadItem.iterator();
            while (iterator.hasNext()) {
              BoxApps item = iterator.next();
              if (item.getPackageName().equals(packageName) && item.getActions()
                  .equals(BoxApps.Actions.reinstall)) {
                app.setPageIndex(item.getPageIndex());
                app.setActions(BoxApps.Actions.reinstall);
                app.setListIndex(item.getListIndex());
                Log.d(TAG, "onReceive: uninstall success ,going to reinstall !");
                iterator.remove();
                break;
              }
            }
          }
          Log.d(TAG, "onReceive: PACKAGE_REMOVED");
          executorService.execute(new sendMessageRunnable(app));
        }
      }
    }
  }

  /**
   * Queues the item on executorService, so the adapter receives it off the calling thread.
   */
  public void sendMessage(BoxApps item) {
    executorService.execute(new sendMessageRunnable(item));
  }

  /**
   * Runs on executorService. Items are dropped while mfragmentAdapter is still null, before the
   * first initView.
   */
  private class sendMessageRunnable implements Runnable {
    BoxApps mDownloadItem;

    private sendMessageRunnable(BoxApps downloadItem) {
      this.mDownloadItem = downloadItem;
    }

    @Override
    public void run() {
      // Items arriving before the first initView are discarded, not held until the adapter exists.
      if (mfragmentAdapter != null) mfragmentAdapter.sendMessage(mDownloadItem);
    }
  }

  /**
   * Adds no items. Returning true lets the empty menu be shown.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return true;
  }

  /**
   * BACK with the search box focused and isSearch set: the first press sets the count to 1 and
   * clears the text; the second press makes it 2, resets it to 0 and finishes. Any other BACK
   * finishes at once. Returning true skips the default BACK handling.
   */
  @Override
  public boolean onKeyDown(int keycode, KeyEvent event) {
    int keyCode = event.getKeyCode();

    switch (keycode) {
      case KeyEvent.KEYCODE_BACK:
        if (isOnSearching && isSearch) {
          backtimecount++; //点击返回,当前处于搜索框中有内容的模式,返回
          if (backtimecount > 1) {
            backtimecount = 0;
            finish();
          }
          search_et_input.setText("");
        } else {
          finish();
        }
        return true;
      default:
        // Digit keys are only logged. Returning false leaves them to the default handling.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
          Log.d(TAG, "You pressed " + (keyCode - KeyEvent.KEYCODE_0));
          return false;
        }
    }

    return false;
  }

  //关闭TIPS
  public void CloseTipsIfnoLimitIP() {
    if (limited_ip_dialog != null) limited_ip_dialog.dismiss();
  }

  @Override
  protected void onPause() {
    super.onPause();
    CloseTipsIfnoLimitIP();
    Log.e(TAG, "==onPause==");
  }

  @Override protected void onRestart() {
    super.onRestart();
    Log.e(TAG, "==onRestart==");
  }

  @Override protected void onStop() {
    super.onStop();
    CloseTipsIfnoLimitIP();
    Log.e(TAG, "==onStop==");
  }
}
