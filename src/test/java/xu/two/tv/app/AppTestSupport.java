package xu.two.tv.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import store.StoreServer;
import xu.two.tv.appmain.fragments.ItemFragment;

/**
 * Shared by the tests and the start (AppStart): the store stand-in, waiting on the main looper,
 * reading the pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public abstract class AppTestSupport {

  @BeforeClass
  public static void startStore() {
    StoreServer.ensureStarted();
  }

  /** A device reports free disk space, which okdownload checks before it writes; Robolectric has 0. */
  @Before
  public void freeSpace() {
    ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
  }

  @After
  public void storeBackUp() {
    System.clearProperty("store.down");
  }

  /** Runs the main looper until done holds; false when millis pass first. */
  public static boolean idleUntil(BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) return false;
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    return true;
  }

  /** An installed package with a launcher activity, as the device's package manager holds it. */
  public static void install(String packageName, int versionCode, int flags) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionCode = versionCode;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.flags = flags;
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    shadowOf(pm).installPackage(info);
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    shadowOf(pm).addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(pm).addIntentFilterForActivity(main, launcher);
  }

  /** Launches MainActivity and waits until its first list is shown. */
  public static MainActivity launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    if (!idleUntil(() -> page(activity, 0) != null && tiles(activity, 0).size() > 0, 20000)) {
      throw new AssertionError("no list shown");
    }
    return activity;
  }

  public static ItemFragment page(MainActivity activity, int index) {
    ViewPager pager = activity.findViewById(R.id.vp_main_activity);
    if (pager.getAdapter() == null) return null;
    ItemFragment page = (ItemFragment) pager.getAdapter().instantiateItem(pager, index);
    return page.getView() == null ? null : page;
  }

  public static RecyclerView list(MainActivity activity, int index) {
    return page(activity, index).getView().findViewById(R.id.rc_app_list);
  }

  /** The titles that the tiles of a page show. */
  public static List<String> tiles(MainActivity activity, int index) {
    RecyclerView list = list(activity, index);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_apps_item_poster_title))
          .getText().toString());
    }
    return titles;
  }
}
