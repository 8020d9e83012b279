/*
 * Checks the store's app list from launch to search. A launch with the store up must show the list
 * on its pages and write market_app_list2.json, which FileUtil reads back as JSON but whose raw
 * bytes hide the app titles. A later launch with the store down must show the same list from that
 * file. A damaged file with the store down gives a "Network error" dialog, and the next launch
 * with the store up overwrites it. Search must filter every page, run once for text typed a letter
 * at a time, and fall back to the full list when the store is down.
 */
package xu.two.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xu.two.tv.app.entity.apps2.BoxAppsData;
import xu.two.tv.app.utils.FileUtil;

/** Jobs 1 (online) and 3: the store's list, the saved copy, search. */
public class StoreListTest extends AppTestSupport {

  @Test
  public void storeListIsShownAndSavedEncryptedForALaunchWithoutStore() throws Exception {
    MainActivity online = launch();
    // Page 0 holds all eight apps, and page 1 holds only these four, in this order.
    assertEquals(8, tiles(online, 0).size());
    assertEquals(Arrays.asList("Daily News", "Turbo Racing", "Karaoke Party", "Big Clock"),
        tiles(online, 1));

    File saved = new File(online.getFilesDir(), "market_app_list2.json");
    assertTrue(saved.exists());
    // "Karaoke" is a title from the list, yet the raw file lacks it while readInternalStorageFile
    // below yields parsable JSON, so the file holds no plain copy of the list.
    assertFalse(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("Karaoke"));
    BoxAppsData stored = new Gson().fromJson(
        FileUtil.getInstance().readInternalStorageFile("market_app_list2.json"), BoxAppsData.class);
    assertEquals(8, stored.getBoxApps().size());

    // "/" is a prefix of every path, so the store server answers each request with 503, and page 0
    // of this launch can come only from the saved file.
    System.setProperty("store.down", "/");
    MainActivity offline = launch();
    assertEquals(tiles(online, 0), tiles(offline, 0));
  }

  @Test
  public void damagedSavedListGivesNetworkErrorThenIsReplacedByTheStoreList() throws Exception {
    FileUtil.getInstance().saveStringToInternalStorageFile("market_app_list2.json", "broken");
    System.setProperty("store.down", "/");
    Robolectric.buildActivity(MainActivity.class).setup();
    // Two dialogs are expected: the loading one shown first, then the error dialog, within 20000
    // ms.
    assertTrue(idleUntil(() -> ShadowDialog.getShownDialogs().size() == 2, 20000));
    assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the loading spinner
    assertEquals("Network error", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView()
        .getText().toString());

    // With the store back, this launch must replace "broken" with the full eight-app list.
    System.clearProperty("store.down");
    assertEquals(8, tiles(launch(), 0).size());
    BoxAppsData stored = new Gson().fromJson(
        FileUtil.getInstance().readInternalStorageFile("market_app_list2.json"), BoxAppsData.class);
    assertEquals(8, stored.getBoxApps().size());
  }

  @Test
  public void searchShowsOnlyMatchingAppsAndFallsBackWhenStoreIsDown() {
    MainActivity activity = launch();

    search(activity, "chess");
    assertEquals(Collections.singletonList("Chess Master"), tiles(activity, 0));
    // The filter applies to every page: Chess Master stays on page 2, and page 1 empties.
    assertEquals(Collections.singletonList("Chess Master"), tiles(activity, 2));
    assertEquals(Collections.emptyList(), tiles(activity, 1));

    search(activity, "no such app");
    // A search with no match leaves the page empty instead of keeping the old list.
    assertEquals(Collections.emptyList(), tiles(activity, 0));

    // Typed a letter at a time: one search, for the whole text.
    ViewPager pager = activity.findViewById(R.id.vp_main_activity);
    // A one-element array lets the listener lambda count adapter changes.
    int[] lists = {0};
    pager.addOnAdapterChangeListener((view, oldAdapter, newAdapter) -> lists[0]++);
    EditText box = activity.findViewById(R.id.search_et_input);
    for (String typed : new String[] {"c", "cl", "clo", "clock"}) {
      box.setText(typed);
    }
    assertTrue(idleUntil(() -> lists[0] > 0, 10000));
    // This extra 2500 ms gives any later search time to arrive, so a count of exactly one proves
    // that the four edits caused a single search for the final text "clock".
    idleUntil(() -> false, 2500);
    assertEquals(1, lists[0]);
    assertEquals(Collections.singletonList("Big Clock"), tiles(activity, 0));

    System.setProperty("store.down", "/");
    search(activity, "clock");
    // With every path giving 503, the search falls back to all eight apps rather than an empty
    // page.
    assertEquals(8, tiles(activity, 0).size());
  }

  /** Types text into the search box and waits for the list that replaces the pages. */
  private static void search(MainActivity activity, String text) {
    ViewPager pager = activity.findViewById(R.id.vp_main_activity);
    // A result replaces the pager's adapter, so comparing against this instance shows when the
    // list for the typed text has arrived.
    Object before = pager.getAdapter();
    idleUntil(() -> false, 1100); // the search box is subscribed again after each list
    ((EditText) activity.findViewById(R.id.search_et_input)).setText(text);
    assertTrue(idleUntil(() -> pager.getAdapter() != before, 10000));
    // The short idle lets the new pages settle before the caller reads their tiles.
    idleUntil(() -> false, 300);
  }
}
