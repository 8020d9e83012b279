/*
 * Forwards each call to the RestrictInterface passed to the constructor, so callers can start a
 * check, read its result and show or dismiss its dialog without knowing which restriction is
 * behind it.
 */
package xu.two.tv.app.business.restrictfunction;

import xu.two.tv.app.business.restrictfunction.interfaces.RestrictInterface;
import xu.two.tv.app.business.restrictfunction.interfaces.RestrictMessageCallBack;

public class RestrictManager {
    private RestrictInterface mRestrictInterface;

    public RestrictManager(RestrictInterface restrictInterface) {
        this.mRestrictInterface = restrictInterface;
    }

    public void getData() {
        mRestrictInterface.getData();
    }

    public boolean isRestricted() {
        return mRestrictInterface.isRestricted();
    }

    public void show() {
        mRestrictInterface.showDialog();
    }

    public void dismiss() {
        mRestrictInterface.dismissDialog();
    }

    /**
     * Registers the message callback on the wrapped restriction, despite the parameter name.
     */
    public void setRestrictInterface(RestrictMessageCallBack restrictInterface) {
        mRestrictInterface.setRestrictMessageCallBack(restrictInterface);
    }


}
