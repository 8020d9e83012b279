/*
 * Checks that DataManager's key codes switch show-all and that MainActivity reads the setting at
 * launch, then checks the area restriction's message with the servers up and with them down.
 */
package xu.two.tv.app;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import xu.two.tv.app.business.DataManager;
import xu.two.tv.app.business.restrictfunction.AreaRestrict;
import xu.two.tv.app.business.restrictfunction.RestrictManager;

public class BusinessTest extends AppTestSupport {

  @Test
  public void keyCodesSwitchShowAllAndTheNextLaunchReadsIt() throws Exception {
    DataManager dm = DataManager.getInstance();
    // The singleton keeps the Context of the first test application in this sandbox; use this one's.
    Field context = DataManager.class.getDeclaredField("context_");
    // Reflection is required because context_ is private.
    context.setAccessible(true);
    context.set(dm, RuntimeEnvironment.getApplication());
    AtomicInteger flips = new AtomicInteger();
    Runnable callback = flips::incrementAndGet;

    dm.loadRemoteData();
    // Retried on each idle pass until the code is accepted, which gives loadRemoteData time to
    // finish.
    assertTrue(idleUntil(() -> dm.handleKeylist("1888857", callback), 10000));
    assertTrue(idleUntil(() -> flips.get() == 1 && dm.isShowAll(), 5000));
    assertTrue(dm.handleKeylist("8888", callback));
    // 8888 is accepted while show-all is on, yet no callback follows within 500 ms.
    assertFalse(idleUntil(() -> flips.get() > 1, 500));
    assertTrue(dm.handleKeylist("30000", callback));
    assertTrue(idleUntil(() -> flips.get() == 2 && !dm.isShowAll(), 5000));
    assertFalse(dm.handleKeylist("123456", callback));

    // With show-all now off, the same code runs the callback.
    dm.handleKeylist("8888", callback);
    assertTrue(idleUntil(() -> flips.get() == 3, 5000));
    launch();
    // The launched activity reports show-all on, while DataManager's own flag stays off.
    assertTrue(MainActivity.is_showall);
    assertFalse(dm.isShowAll());
  }

  private String areaMessage() {
    AtomicReference<String> message = new AtomicReference<>();
    // Messages from the restriction go into message; the wait ends on the first one within 15
    // seconds.
    RestrictManager manager = new RestrictManager(new AreaRestrict());
    manager.setRestrictInterface(message::set);
    manager.getData();
    assertTrue(idleUntil(() -> message.get() != null, 15000));
    return message.get();
  }

  @Test
  public void cityInTheAreaListIsRestricted() {
    assertEquals("AreaIsRestrict", areaMessage());
  }

  @Test
  public void everyAreaUrlDownIsNotRestricted() {
    System.setProperty("store.down", "/");
    // With every request failing, the area check reports not restricted.
    assertEquals("AreaIsNotRestrict", areaMessage());
  }
}
