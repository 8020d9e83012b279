/*
 * Launches MainActivity with every store request failing, so it runs on the bundled list. It
 * checks the four tabs and each page's tile titles, the link between the tab bar and the pager,
 * and how the back and down keys act on the search box.
 */
package xu.two.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;

import java.util.Arrays;

import org.junit.Test;

/** Jobs 1 (no store), 2 and 4. */
public class MainActivityTest extends AppTestSupport {

  @Test
  public void launchWithoutStoreShowsBundledListInFourTabs() {
    System.setProperty("store.down", "/");
    MainActivity activity = launch();

    CommonTabLayout tabs = activity.findViewById(R.id.common_tab_layout);
    assertEquals(4, tabs.getTabCount());
    assertEquals("Games", tabs.getTitleView(2).getText().toString());
    // tiles lists only the attached children in order, so each list is exactly what the page
    // shows: the first page holds all six apps.
    assertEquals(Arrays.asList("Sky Weather", "Daily News", "Chess Master", "Turbo Racing",
        "File Manager", "Big Clock"), tiles(activity, 0));
    assertEquals(Arrays.asList("Daily News", "Turbo Racing", "Big Clock"), tiles(activity, 1));
    assertEquals(Arrays.asList("Chess Master", "Turbo Racing"), tiles(activity, 2));
    assertEquals(Arrays.asList("Sky Weather", "File Manager", "Big Clock"), tiles(activity, 3));
  }

  @Test
  public void tabSelectsItsPageAndPageSwipeSelectsItsTab() {
    System.setProperty("store.down", "/");
    MainActivity activity = launch();
    CommonTabLayout tabs = activity.findViewById(R.id.common_tab_layout);
    ViewPager pager = activity.findViewById(R.id.vp_main_activity);

    ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
    // The click goes to the third tab view inside the tab bar's first child, which moves the pager
    // to index 2; setting the pager to 3 must select tab 3 in return.
    assertEquals(2, pager.getCurrentItem());
    pager.setCurrentItem(3);
    assertEquals(3, tabs.getCurrentTab());
  }

  @Test
  public void keysMoveToTabsClearTheBoxAndBackCloses() {
    System.setProperty("store.down", "/");
    MainActivity activity = launch();
    EditText box = activity.findViewById(R.id.search_et_input);
    box.requestFocus();
    box.setText("chess");
    // Back in a non-empty box only empties it; a second back, sent to the activity once focus is
    // on the tabs, finishes it.
    box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals("", box.getText().toString());
    assertFalse(activity.isFinishing());

    box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    assertTrue(activity.findViewById(R.id.common_tab_layout).hasFocus());
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());
  }
}
