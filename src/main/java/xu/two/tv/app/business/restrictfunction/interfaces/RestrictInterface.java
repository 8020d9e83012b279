/*
 * A pluggable restriction check that fetches its data, decides whether to restrict, and reports
 * text through a callback.
 */
package xu.two.tv.app.business.restrictfunction.interfaces;

/**
 * A restriction check that RestrictManager drives.
 */
public interface RestrictInterface {
    void setRestrictMessageCallBack(RestrictMessageCallBack restrictMessageCallBack);

    void getData();

    boolean isRestricted();

    void showDialog();

    void dismissDialog();
}
