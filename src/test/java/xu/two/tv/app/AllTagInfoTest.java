/*
 * Checks AllTagInfo's two ways of filling its tabs: reading the list file in the app's files dir,
 * and loading it remotely, with the store.down property deciding which requests fail. Local loads
 * are judged by their tab keys and the last broadcast action. Remote loads are judged by the
 * callback that ran, the saved file's text and mAllItemsData.
 */
package xu.two.tv.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AllTagInfoTest extends AppTestSupport {
  private final Application app = RuntimeEnvironment.getApplication();
  private final File list = new File(app.getFilesDir(), AllTagInfo.JsonFileName);
  /**
   * Set by whichever CallBack method runs; it stays null until then, which is what the waits poll
   * for.
   */
  private final AtomicReference<String> result = new AtomicReference<>();

  /**
   * Action of the most recent broadcast; throws if none was sent.
   */
  private String lastBroadcast() {
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    return sent.get(sent.size() - 1).getAction();
  }

  /** Loads from the mirrors into a files dir without the bundled copy; waits for a callback. */
  private AllTagInfo loadRemote() {
    AllTagInfo info = new AllTagInfo(app, new AllTagInfo.CallBack() {
      @Override public void OnSuccess() { result.set("success"); }
      @Override public void OnFail() { result.set("fail"); }
    });
    // The delete must return true, so the list file already exists once the AllTagInfo is built;
    // removing it leaves only what the remote load writes.
    assertTrue(list.delete());
    info.loadRemoteData();
    // Fails the test when neither callback runs within 15 seconds.
    assertTrue(idleUntil(() -> result.get() != null, 15000));
    return info;
  }

  @Test
  public void localLoadKeepsTheFourTabsAndBroadcastsGetdata() {
    HashMap<String, String> tabs = new AllTagInfo(app, null).loadLocalData();
    assertEquals(new HashSet<>(Arrays.asList("all", "recommend", "game", "tool")), tabs.keySet());
    assertTrue(tabs.get("game").contains("Chess Master"));
    assertEquals("com.ubmarket.android.getdata", lastBroadcast());
  }

  @Test
  public void missingLocalListBroadcastsNodataAndMainActivityShowsNetworkError() {
    // Launched first so that a running activity can react to the nodata broadcast.
    MainActivity activity = launch();
    // a non-empty directory in the list's place: neither the asset copy nor the read can succeed
    assertTrue(new File(list, "blocked").mkdirs());
    assertNull(new AllTagInfo(app, null).loadLocalData());
    assertEquals("com.ubmarket.android.nodata", lastBroadcast());
    // Idling the main looper lets the broadcast be delivered and the dialog be shown before it is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(R.string.dialog_network_error_title),
        dialog.getTitleView().getText().toString());
  }

  @Test
  public void remoteLoadSavesTheListAndFillsTheTabs() throws Exception {
    AllTagInfo info = loadRemote();
    assertEquals("success", result.get());
    // The saved file must equal tabs.json from the store data folder as text.
    assertEquals(Files.readString(Paths.get("stubs/store-data/tabs.json")), Files.readString(list.toPath()));
    assertEquals(new HashSet<>(Arrays.asList("all", "recommend", "game", "tool")),
        info.mAllItemsData.keySet());
    assertTrue(info.mAllItemsData.get("all").contains("Karaoke Party"));
  }

  @Test
  public void remoteLoadFailsOverToTheBackupMirror() throws Exception {
    // With this setting the load must still succeed and save the same list, so another source has
    // to answer.
    System.setProperty("store.down", "/market/");
    AllTagInfo info = loadRemote();
    assertEquals("success", result.get());
    assertEquals(Files.readString(Paths.get("stubs/store-data/tabs.json")), Files.readString(list.toPath()));
    assertEquals(4, info.mAllItemsData.size());
  }

  @Test
  public void remoteLoadWithEveryMirrorDownCallsOnFail() {
    // A value of "/" makes every request fail. OnFail runs, and because loadRemote deleted the
    // file, its absence shows that nothing was written.
    System.setProperty("store.down", "/");
    AllTagInfo info = loadRemote();
    assertEquals("fail", result.get());
    assertTrue(info.mAllItemsData.isEmpty());
    assertFalse(list.exists());
  }
}
