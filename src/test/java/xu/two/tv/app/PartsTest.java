/*
 * Exercises single views, dialogs and helpers one at a time, most of them hosted on a bare
 * FragmentActivity. Installed packages are faked through install, so the launch, uninstall and
 * version-badge paths have something to resolve. Pixel tests run in native graphics mode to read
 * real drawn colors. The image loader tests run against real sockets, including one server that
 * cuts its reply short.
 */
package xu.two.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.bugly.beta.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import xu.two.tv.app.utils.SystemUtil;
import xu.two.tv.appmain.adapter.ApplicationsAdapter;
import xu.two.tv.appmain.view.RoundCornerConstainLayout;
import xu.two.tv.appmain.view.blockview.BlockViewImpl;
import xu.two.tv.appmain.view.poster.PosterManager;

public class PartsTest extends AppTestSupport {

  private static final String PKG = "com.example.tvstore.chess";
  /**
   * The launcher component that install registers for PKG, used to check which activity was
   * started.
   */
  private static final ComponentName MAIN = new ComponentName(PKG, PKG + ".Main");
  private final Application app = RuntimeEnvironment.getApplication();
  private final ShadowApplication shadowApp = shadowOf(app);

  /**
   * A bare, set-up host that gives a context and a fragment manager without any app screens.
   */
  private static FragmentActivity activity() {
    return Robolectric.buildActivity(FragmentActivity.class).setup().get();
  }

  private static DownloadTask task(int status, long saved, long total) {
    // Only status and lengths matter: the status is fixed, the other methods do nothing, and saved
    // over total gives the percentage, with 512 of 2048 being 25%.
    DownloadTask task = new DownloadTask(null, null, null, null) {
      @Override public File getSaveFile() { return null; }
      @Override public void download() {}
      @Override public void delete(boolean b) {}
      @Override public void stop() {}
      @Override public int getStatus() { return status; }
      @Override public long getCostTime() { return 0; }
    };
    task.setSavedLength(saved);
    task.setTotalLength(total);
    return task;
  }

  @Test
  public void upgradeScreenBindsItsButtonsAndFollowsTheTaskStatus() {
    ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class);
    // Without Bugly's server there is no upgrade task: onCreate stops at its first read.
    assertThrows(NullPointerException.class, controller::create);
    // get() still returns the instance after create threw; the lookups below find the buttons, so
    // the content view was set before the exception.
    UpgradeActivity upgrade = controller.get();
    TextView start = upgrade.findViewById(R.id.bt_UpgradeActivity_start);
    upgrade.updateBtn(task(DownloadTask.DOWNLOADING, 512, 2048));
    assertEquals("Downloading 25%, press to pause", start.getText().toString());
    assertEquals(25, upgrade.mpb_download_status.getProgress());
    upgrade.updateBtn(task(DownloadTask.PAUSED, 512, 2048));
    assertEquals("Continue", start.getText().toString());
    upgrade.updateBtn(task(DownloadTask.COMPLETE, 2048, 2048));
    assertEquals("Install", start.getText().toString());
    assertEquals(View.INVISIBLE, upgrade.mpb_download_status.getVisibility());
    // A zero total length is passed here; only the text is checked.
    upgrade.updateBtn(task(DownloadTask.INIT, 0, 0));
    assertEquals("Upgrade now", start.getText().toString());
    upgrade.findViewById(R.id.bt_UpgradeActivity_cancel).performClick();
    assertTrue(upgrade.isFinishing());
  }

  @Test
  public void appDialogButtonsSendTheirBroadcastsAndOpenTheirScreens() throws Exception {
    install(PKG, 1, 0);
    FragmentActivity activity = activity();
    // buttons and actions are paired by index: the open button's broadcast ends in install, and
    // the other two end in their own names.
    int[] buttons = {R.id.openapp, R.id.reinstall, R.id.uninstall};
    String[] actions = {"install", "reinstall", "uninstall"};
    for (int i = 0; i < buttons.length; i++) {
      // A new dialog is made each round, because every click is expected to dismiss the one
      // before.
      AlertDialog dialog = new AlertDialog(activity);
      dialog.setPackageName(PKG);
      dialog.ad.getWindow().findViewById(buttons[i]).performClick();
      Intent started = shadowApp.getNextStartedActivity();
      // Open launches the app's launcher activity, while reinstall and uninstall both start
      // ACTION_DELETE with a package: URI.
      if (i == 0) {
        assertEquals(MAIN, started.getComponent());
      } else {
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:" + PKG, started.getDataString());
      }
      List<Intent> sent = shadowApp.getBroadcastIntents();
      assertEquals("com.ubmarket.android." + actions[i], sent.get(sent.size() - 1).getAction());
      assertFalse(dialog.ad.isShowing());
    }
  }

  @Test
  public void reinstallChoiceListShowsItsTitleAndItems() {
    FragmentActivity activity = activity();
    xu.two.tv.app.utils.AlertDialog.show(activity.getSupportFragmentManager());
    // Idling runs the fragment transaction, so the dialog exists before it is looked up by tag.
    shadowOf(Looper.getMainLooper()).idle();
    MaterialDialog dialog = (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("[ABOUT_DIALOG]")).getDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Reinstall this app?", dialog.getTitleView().getText().toString());
    assertEquals("[Reinstall and keep its data, Uninstall, then install again]",
        String.valueOf(dialog.getItems()));
  }

  /**
   * versionCode is a string here; 3 matches PKG's installed version in the adapter test.
   */
  private static AllItemData item(String label, String packageName) {
    AllItemData item = new AllItemData();
    item.label = label;
    item.packageName = packageName;
    item.versionCode = "3";
    return item;
  }

  @Test
  public void adapterTilesShowLabelAndNotInstalledAndUpdateBadges() throws Exception {
    // PKG at 3 equals the item's 3, news at 2 is older, and clock is not installed: one current
    // case, one update case and one missing case.
    install(PKG, 3, 0);
    install("com.example.tvstore.news", 2, 0);
    ArrayList<AllItemData> apps = new ArrayList<>();
    apps.add(item("Chess Master", PKG));
    apps.add(item("Big Clock", "com.example.tvstore.clock"));
    apps.add(item("Daily News", "com.example.tvstore.news"));
    FragmentActivity activity = activity();
    ApplicationsAdapter adapter = new ApplicationsAdapter(activity, apps);
    FrameLayout parent = new FrameLayout(activity);
    // A null convertView makes getView inflate a fresh tile on each call.
    View installed = adapter.getView(0, null, parent);
    View missing = adapter.getView(1, null, parent);
    assertEquals("Chess Master", ((TextView) installed.findViewById(R.id.tv_apps_item_poster_title))
        .getText().toString());
    assertEquals(View.INVISIBLE,
        installed.findViewById(R.id.iv_apps_item_poster_foreground).getVisibility());
    assertEquals(View.VISIBLE,
        missing.findViewById(R.id.iv_apps_item_poster_foreground).getVisibility());
    assertEquals(View.VISIBLE, adapter.getView(2, null, parent)
        .findViewById(R.id.iv_apps_item_poster_foreground).getVisibility());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void blockViewDrawsItsBorderAndTakesTheTitleColor() {
    // Native graphics mode makes draw write real pixels into the bitmap.
    FragmentActivity activity = activity();
    BlockViewImpl block = new BlockViewImpl(activity,
        new PosterManager(activity, LayoutInflater.from(activity)).getAppsitemPoster());
    TextView title = block.findViewById(R.id.tv_apps_item_poster_title);
    // The size is read first to prove that setTitle with a color leaves it unchanged.
    float size = title.getTextSize();
    block.setTitle("Chess Master", Color.YELLOW);
    assertEquals(Color.YELLOW, title.getCurrentTextColor());
    assertEquals(size, title.getTextSize(), 0f);

    // Measured and laid out at 100 by 100 so draw has bounds; pixel (2, 50) sits near the left
    // edge at mid height.
    block.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
    block.layout(0, 0, 100, 100);
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    block.draw(new Canvas(bitmap));
    assertTrue(bitmap.getPixel(2, 50) != Color.WHITE);
    // After drawBorderLine(true) that left-edge pixel turns white, so the border covers it.
    block.drawBorderLine(true);
    block.draw(new Canvas(bitmap));
    assertEquals(Color.WHITE, bitmap.getPixel(2, 50));
  }

  @Test
  public void imageLoaderDeliversDownloadOnMainLooperAndErrorForOutsideName() throws Exception {
    // The loader's save folder; both target files are deleted first so the length check and the
    // missing-file check see only this run.
    File dir = new File("/data/data/" + app.getPackageName());
    dir.mkdirs();
    String name = "com.example.tvstore.chess.png";
    new File(dir, name).delete();
    new File(dir, "drop.png").delete();
    Object[] got = new Object[2];
    // A drawable counts only when it is delivered on the main looper; onError records the failing
    // tag.
    SyncImageLoader.OnImageLoadListener listener = new SyncImageLoader.OnImageLoadListener() {
      @Override public void onImageLoad(Integer t, Drawable drawable) {
        got[0] = Looper.myLooper() == Looper.getMainLooper() ? drawable : null;
      }
      @Override public void onError(Integer t) { got[1] = t; }
    };
    String url = "https://tvapp.appstore.example/img/" + name;
    SyncImageLoader.loadImage(1, url, name, listener);
    assertTrue(idleUntil(() -> got[0] != null, 20000));
    // The saved file must be exactly as long as the source image.
    assertEquals(new File("stubs/store-data/img/" + name).length(), new File(dir, name).length());
    // A name reaching outside the folder must end in onError with tag 2 instead of a write.
    SyncImageLoader.loadImage(2, url, "../x.png", listener);
    assertTrue(idleUntil(() -> got[1] != null, 20000));
    assertEquals(2, got[1]);

    // Paused while scrolling, then unlocked: the tiles in the load range load.
    SyncImageLoader loader = new SyncImageLoader();
    loader.lock();
    SyncImageLoader.setLoadLimit(3, 4);
    // Cleared so the earlier delivery cannot satisfy the waits below.
    got[0] = null;
    SyncImageLoader.loadImage(3, url, name, listener);
    // While locked, tag 3 gets nothing for 500 ms.
    assertFalse(idleUntil(() -> got[0] != null, 500));
    SyncImageLoader.unlock();
    assertTrue(idleUntil(() -> got[0] != null, 20000));
    loader.restore();

    // The connection drops in the middle of the image: no part of it is kept as the cached file.
    try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      // Serves exactly one connection on its own thread while the test thread drives the loader.
      new Thread(() -> {
        try (Socket socket = dropping.accept()) {
          InputStream request = socket.getInputStream();
          int last = 0;
          // Reads the request byte by byte, keeping the last four bytes in last, until they equal
          // the blank line that ends HTTP headers or the stream ends.
          for (int b; last != 0x0d0a0d0a && (b = request.read()) != -1; ) {
            last = (last << 8) | b;
          }
          OutputStream reply = socket.getOutputStream();
          // A 200 reply with chunked encoding and one 16-byte chunk (hex 10) but no final
          // zero-size chunk; closing the socket then cuts the body short.
          reply.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
              + "10\r\n0123456789abcdef\r\n").getBytes(StandardCharsets.US_ASCII));
          reply.flush();
        } catch (IOException e) {
          // The loader's result below tells whether the image was taken.
        }
      }).start();
      // Port 0 let the system pick a free loopback port, which getLocalPort reads back.
      SyncImageLoader.loadImage(4, "http://127.0.0.1:" + dropping.getLocalPort() + "/img/drop.png",
          "drop.png", listener);
      // Compared to 4 because got[1] still holds 2 from the earlier error.
      assertTrue(idleUntil(() -> Integer.valueOf(4).equals(got[1]), 20000));
      // No partial file may remain under the final name after the cut.
      assertFalse(new File(dir, "drop.png").exists());
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void cornerLayoutTakesItsRadiusAndCornersFromXml() {
    FragmentActivity activity = activity();
    // round_top false leaves the top corners square; at the default mdpi density, 20dp is 20
    // pixels.
    RoundCornerConstainLayout layout = new RoundCornerConstainLayout(activity,
        Robolectric.buildAttributeSet().addAttribute(R.attr.round_radius, "20dp")
            .addAttribute(R.attr.round_top, "false").build());
    assertEquals(20f, layout.getRadius(), 0f);
    View child = new View(activity);
    child.setBackgroundColor(Color.RED);
    layout.addView(child, new ViewGroup.LayoutParams(40, 40));
    layout.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
    layout.layout(0, 0, 40, 40);
    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    layout.draw(new Canvas(bitmap));
    // The top-left pixel keeps the red child, while the bottom-left pixel at (0, 39) is clipped
    // away by the rounded corner.
    assertEquals(Color.RED, bitmap.getPixel(0, 0));
    assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 39));

    // Without a radius attribute the default dimension is taken in pixels as it is.
    RuntimeEnvironment.setQualifiers("+xhdpi");
    // At the higher density a dp value differs from its pixel size, so the match with
    // getDimensionPixelSize is meaningful.
    RoundCornerConstainLayout plain = new RoundCornerConstainLayout(app,
        Robolectric.buildAttributeSet().build());
    assertEquals(app.getResources().getDimensionPixelSize(R.dimen.app_item_conner_radius),
        plain.getRadius(), 0f);
  }

  @Test
  public void safeStartLaunchesOnlyAnInstalledApp() throws Exception {
    install(PKG, 1, 0);
    // An unknown package must start nothing; the installed one starts its launcher activity.
    SystemUtil.safeStart("com.example.unknown");
    assertNull(shadowApp.getNextStartedActivity());
    SystemUtil.safeStart(PKG);
    assertEquals(MAIN, shadowApp.getNextStartedActivity().getComponent());
  }
}
