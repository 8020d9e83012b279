/*
 * Starts a package's launch activity only after the package manager confirms that an activity can
 * handle the intent. safeStart(String) looks up the launch intent and passes it to
 * safeStart(Intent), which queries for matching activities before calling startActivity.
 */
package xu.two.tv.app.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

import xu.two.tv.app.MyApplication;

public class SystemUtil {

    private static final String TAG = "SystemUtil";

    public static void safeStart(String packageName) {
        if(isAvilible(packageName))
            safeStart(getPackagelaunchIntent(packageName));
    }
    public static void safeStart(Intent launchIntent) {
        // If the intent resolves to no activity, nothing starts and no error is raised.
        boolean isIntentSafe = MyApplication.getContext().getPackageManager()
                .queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        // app is installed with launch intent
        if (isIntentSafe) {
            MyApplication.getContext().startActivity(launchIntent);
        }
    }


    public static Intent getPackagelaunchIntent(String packageName) {
        final PackageManager pm = MyApplication.getContext().getPackageManager();
        return pm.getLaunchIntentForPackage(packageName);
    }

    public static boolean isAvilible(String packageName) {

        Intent intent = getPackagelaunchIntent(packageName);

        return intent != null;
    }
}
