/*
 * Drives tiles through download, install, the installed-app dialog and package broadcasts. A test
 * launches the app, finds a tile by title on a page, and clicks it or a dialog button. follow()
 * then polls the tile at that list index, appends each new title to the shared list seen, and
 * stops when a condition holds. Assertions then check the sequence of states, such as
 * Downloading…, Downloaded or Installing…. next() takes the activities the app started, to check
 * the run and delete intents. Package changes are made through install() or the shadow package
 * manager, followed by the matching broadcast.
 */
package xu.two.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6 and 7: download and install, the installed-app dialog, package broadcasts. */
public class TileActionsTest extends AppTestSupport {

  @Test
  public void clickDownloadsWithProgressThenInstallsAndASecondClickIsRefused() {
    MainActivity activity = launch();
    File apk = new File(activity.getFilesDir(), "com.example.tvstore.chess.apk");
    int chess = tiles(activity, 2).indexOf("Chess Master");
    // The second click arrives while the first download is still running, so the app must refuse
    // it with a toast.
    click(tile(activity, 2, "Chess Master"));
    click(tile(activity, 2, "Chess Master"));
    // The toast must be shown before its text can be read.
    idleUntil(() -> false, 100);
    assertEquals("same app already downloading", ShadowToast.getTextOfLatestToast());

    // A one-element array lets the polling lambda record a sighting of progress.
    boolean[] progress = {false};
    follow(activity, 2, chess, () -> {
      ProgressBar bar = list(activity, 2).getChildAt(chess).findViewById(R.id.number_progress_bar_apps_item_poster);
      // Progress can be visible only while the download runs, so it is sampled on every poll, and
      // |= keeps a sighting once made.
      progress[0] |= bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0;
      return seen.contains("Installing…") && !apk.exists(); // pm took it
    });
    // Passing seen as the message prints the whole title sequence if the check fails.
    assertTrue(seen.toString(), seen.contains("Downloading…") && seen.contains("Downloaded"));
    assertTrue(progress[0]);
  }

  @Test
  public void failedDownloadShowsFailThenDefault() {
    MainActivity activity = launch();
    // Set after launch, "/apk/" makes only apk paths return 503, so the list loads but the
    // download fails.
    System.setProperty("store.down", "/apk/");
    int chess = tiles(activity, 2).indexOf("Chess Master");
    click(tile(activity, 2, "Chess Master"));
    // The tile must first show "Download failed" and then return to the app's own name.
    follow(activity, 2, chess, () -> seen.contains("Download failed") && last().equals("Chess Master"));
  }

  @Test
  public void installedAppDialogRunsUninstallsAndReinstallsAfterRemoval() {
    // Installing before launch makes this tile open the installed-app dialog instead of starting a
    // download.
    install("com.example.tvstore.news", 30, 0);
    MainActivity activity = launch();
    View tile = tile(activity, 1, "Daily News");
    int news = tiles(activity, 1).indexOf("Daily News");
    assertEquals(View.INVISIBLE, tile.findViewById(R.id.iv_apps_item_poster_foreground).getVisibility());

    action(tile, R.id.bt_action_run_app);
    assertEquals("com.example.tvstore.news", next().getComponent().getPackageName());

    action(tile, R.id.bt_action_uninstall_app);
    Intent delete = next();
    assertEquals(Intent.ACTION_DELETE, delete.getAction());
    assertEquals("package:com.example.tvstore.news", delete.getDataString());

    // For this non-system app, reinstall begins with the same delete intent as uninstall.
    action(tile, R.id.bt_action_reinstall_app);
    assertEquals(Intent.ACTION_DELETE, next().getAction());
    idleUntil(() -> false, 1500);
    // After 1500 ms the tile still shows its name, because nothing is downloaded until the package
    // is actually removed.
    assertEquals("Daily News", title(tile(activity, 1, "Daily News"))); // waits for the removal

    // Removing the activity and the package, then sending ACTION_PACKAGE_REMOVED, acts as the
    // finished uninstall, and the tile must then download again.
    shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.tvstore.news", "com.example.tvstore.news.Main"));
    shadowOf(activity.getPackageManager()).removePackage("com.example.tvstore.news");
    activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tvstore.news")));
    follow(activity, 1, news, () -> seen.contains("Downloaded"));
  }

  @Test
  public void systemAppIsReinstalledAtOnce() {
    // With FLAG_SYSTEM set, reinstall must go straight to a download, seen as Downloading… on the
    // tile.
    install("com.example.tvstore.clock", 3, ApplicationInfo.FLAG_SYSTEM);
    MainActivity activity = launch();
    int clock = tiles(activity, 3).indexOf("Big Clock");
    action(tile(activity, 3, "Big Clock"), R.id.bt_action_reinstall_app);
    follow(activity, 3, clock, () -> seen.contains("Downloading…"));
  }

  @Test
  public void packageAddedRefreshesTheTile() {
    MainActivity activity = launch();
    int chess = tiles(activity, 2).indexOf("Chess Master");
    View badge = tile(activity, 2, "Chess Master").findViewById(R.id.iv_apps_item_poster_foreground);
    assertEquals(View.VISIBLE, badge.getVisibility());

    install("com.example.tvstore.chess", 5, 0);
    // A package-added broadcast for Chess Master must make its tile show "Installed", then its
    // name again, and hide the badge.
    activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tvstore.chess")));
    follow(activity, 2, chess, () -> seen.contains("Installed") && last().equals("Chess Master"));
    assertEquals(View.INVISIBLE, tile(activity, 2, "Chess Master")
        .findViewById(R.id.iv_apps_item_poster_foreground).getVisibility());
  }

  /** Clicks an installed app's tile and a button of the dialog that opens. */
  private static void action(View tile, int button) {
    click(tile);
    // Gives the dialog time to appear before the latest dialog is read.
    idleUntil(() -> false, 100);
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getCustomView().findViewById(button).performClick();
    // Each button press must also dismiss the dialog.
    assertFalse(dialog.isShowing());
  }

  private static Intent next() {
    Intent[] next = new Intent[1];
    // getNextStartedActivity removes the intent it returns, so successive calls yield the started
    // activities in order, each one once.
    assertTrue(idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
    return next[0];
  }

  /**
   * Static and shared by follow(), last() and the test lambdas, and cleared at the start of each
   * follow().
   */
  private static final List<String> seen = new ArrayList<>();

  private static String last() {
    return seen.get(seen.size() - 1);
  }

  /** Records in seen the titles that the tile at index shows, until done holds. */
  private static void follow(MainActivity activity, int page, int index, BooleanSupplier done) {
    seen.clear();
    boolean finished = idleUntil(() -> {
      String title = title(list(activity, page).getChildAt(index));
      // A title is appended only when it differs from the last one, so seen lists the transitions
      // and not every poll; for example, it holds [Chess Master, Downloading…, Downloaded].
      if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(title)) seen.add(title);
      return done.getAsBoolean();
    }, 15000);
    assertTrue(seen.toString(), finished);
  }

  private static void click(View tile) {
    tile.requestFocus();
    tile.performClick();
  }

  private static String title(View tile) {
    return ((TextView) tile.findViewById(R.id.tv_apps_item_poster_title)).getText().toString();
  }

  private static View tile(MainActivity activity, int page, String name) {
    RecyclerView list = list(activity, page);
    int index = tiles(activity, page).indexOf(name);
    assertTrue(name + " not on page " + page, index >= 0);
    // The position in tiles() is used as the RecyclerView's child index, so the title must belong
    // to a laid-out child.
    return list.getChildAt(index).findViewById(R.id.BlockViewImpl);
  }
}
