package xu.two.tv.app;

import static org.junit.Assert.assertEquals;

import com.flyco.tablayout.CommonTabLayout;

import java.util.Arrays;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {

  @Test
  public void launchWithoutStoreShowsBundledListInFourTabs() {
    System.setProperty("store.down", "/");
    MainActivity activity = launch();

    CommonTabLayout tabs = activity.findViewById(R.id.common_tab_layout);
    assertEquals(4, tabs.getTabCount());
    assertEquals("Games", tabs.getTitleView(2).getText().toString());
    assertEquals(Arrays.asList("Sky Weather", "Daily News", "Chess Master", "Turbo Racing",
        "File Manager", "Big Clock"), tiles(activity, 0));
    assertEquals(Arrays.asList("Daily News", "Turbo Racing", "Big Clock"), tiles(activity, 1));
    assertEquals(Arrays.asList("Chess Master", "Turbo Racing"), tiles(activity, 2));
    assertEquals(Arrays.asList("Sky Weather", "File Manager", "Big Clock"), tiles(activity, 3));
  }
}
