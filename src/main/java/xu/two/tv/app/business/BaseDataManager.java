/*
 * Holds the url list and the index a subclass walks in getData, plus the callback type for
 * BoxAppsData results.
 */
package xu.two.tv.app.business;

import xu.two.tv.app.entity.apps2.BoxAppsData;

public abstract class BaseDataManager {


    protected String[] urls;
    protected int urlIndex;

    public abstract void getData();

    public interface IMessageCallBack {
        public void onSuccess(BoxAppsData data);

        public void onFail();
    }
}
