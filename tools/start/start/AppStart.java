package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import store.StoreServer;
import xu.two.tv.app.MainActivity;
import xu.two.tv.app.R;
import xu.two.tv.appmain.fragments.ItemFragment;

/**
 * The start: runs the app under Robolectric, its Android host, as a device would launch it
 * (MyApplication, then the launcher activity MainActivity) on a TV-sized screen, with the store
 * stand-in up (-Dstore.down=/ makes it unreachable). Optional: -Dsearch=TEXT types into the search
 * box. Prints the tabs and each page's tiles and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    StoreServer.ensureStarted();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewPager pager = activity.findViewById(R.id.vp_main_activity);
    idleUntil(() -> tileCount(activity) > 0, 20000);
    String search = System.getProperty("search");
    if (search != null) {
      EditText box = activity.findViewById(R.id.search_et_input);
      box.requestFocus();
      box.setText(search);
      Object before = pager.getAdapter();
      idleUntil(() -> pager.getAdapter() != before, 10000);
      idleUntil(() -> false, 1500);
    }
    idleUntil(() -> false, 1000);
    CommonTabLayout tabs = activity.findViewById(R.id.common_tab_layout);
    System.out.println("== screen ==");
    System.out.println("search box: \"" + ((EditText) activity.findViewById(R.id.search_et_input)).getText() + "\"");
    for (int i = 0; i < tabs.getTabCount(); i++) {
      System.out.println("tab " + i + ": " + tabs.getTitleView(i).getText()
          + (i == tabs.getCurrentTab() ? " (selected)" : ""));
    }
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (!(f instanceof ItemFragment) || f.getView() == null) continue;
      RecyclerView list = f.getView().findViewById(R.id.rc_app_list);
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < list.getChildCount(); i++) {
        TextView title = list.getChildAt(i).findViewById(R.id.tv_apps_item_poster_title);
        line.append(i == 0 ? "" : ", ").append(title.getText());
      }
      System.out.println("page " + pager.indexOfChild(f.getView()) + " tiles: " + line);
    }
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File out = new File("target/screen.png");
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("screenshot: " + out.getAbsolutePath());
  }

  private static int tileCount(MainActivity activity) {
    int count = 0;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (f.getView() instanceof ViewGroup) {
        RecyclerView list = f.getView().findViewById(R.id.rc_app_list);
        count += list == null ? 0 : list.getChildCount();
      }
    }
    return count;
  }

  private static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }
}
