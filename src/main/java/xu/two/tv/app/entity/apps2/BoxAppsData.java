/*
 * Wraps a list of BoxApps behind a setter and getter; it stays null until set.
 */
package xu.two.tv.app.entity.apps2;

import java.util.List;

public class BoxAppsData {

    public void setBoxApps(List<BoxApps> boxApps) {
        this.boxApps = boxApps;
    }

    public List<BoxApps> getBoxApps() {
        return boxApps;
    }

    private List<BoxApps> boxApps;

}
