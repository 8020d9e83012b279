package start;

import static xu.two.tv.app.AppTestSupport.idleUntil;
import static xu.two.tv.app.AppTestSupport.launch;
import static xu.two.tv.app.AppTestSupport.list;
import static xu.two.tv.app.AppTestSupport.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import store.StoreServer;
import xu.two.tv.app.MainActivity;
import xu.two.tv.app.R;

/**
 * The start: runs the app under Robolectric, its Android host, as a device would launch it
 * (MyApplication, then the launcher activity MainActivity) on a TV-sized screen, with the store
 * stand-in up (-Dstore.down=/ makes it unreachable). Optional: -Dsearch=TEXT types into the search
 * box; -Dclick=TITLE focuses and clicks that tile of the shown page and prints what it shows for a
 * few seconds; -Dtab=N selects a tab first. Prints the tabs and each page's tiles and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    StoreServer.ensureStarted();
    ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20); // the device's free space
    MainActivity activity = launch();
    ViewPager pager = activity.findViewById(R.id.vp_main_activity);
    String search = System.getProperty("search");
    if (search != null) {
      EditText box = activity.findViewById(R.id.search_et_input);
      box.requestFocus();
      box.setText(search);
      Object before = pager.getAdapter();
      idleUntil(() -> pager.getAdapter() != before, 10000);
      idleUntil(() -> false, 1500);
    }
    CommonTabLayout tabs = activity.findViewById(R.id.common_tab_layout);
    if (System.getProperty("tab") != null) {
      ((ViewGroup) tabs.getChildAt(0)).getChildAt(Integer.parseInt(System.getProperty("tab"))).performClick();
    }
    idleUntil(() -> false, 1000);
    String click = System.getProperty("click");
    if (click != null) {
      int index = tiles(activity, pager.getCurrentItem()).indexOf(click);
      View tile = list(activity, pager.getCurrentItem()).getChildAt(index).findViewById(R.id.BlockViewImpl);
      tile.requestFocus();
      tile.performClick();
      String[] last = {""};
      idleUntil(() -> {
        String now = ((TextView) tile.findViewById(R.id.tv_apps_item_poster_title)).getText() + " progress "
            + ((ProgressBar) tile.findViewById(R.id.number_progress_bar_apps_item_poster)).getProgress();
        if (!now.equals(last[0])) System.out.println("tile: " + (last[0] = now));
        return false;
      }, 6000);
    }
    System.out.println("== screen ==");
    System.out.println("search box: \"" + ((EditText) activity.findViewById(R.id.search_et_input)).getText() + "\"");
    for (int i = 0; i < tabs.getTabCount(); i++) {
      System.out.println("tab " + i + ": " + tabs.getTitleView(i).getText()
          + (i == tabs.getCurrentTab() ? " (selected)" : ""));
    }
    for (int page = 0; page < pager.getAdapter().getCount(); page++) {
      System.out.println("page " + page + " tiles: " + String.join(", ", tiles(activity, page)));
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
}
