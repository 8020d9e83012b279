/*
 * Installs and uninstalls Android packages, either by running the pm command or by opening the
 * system uninstall screen, and checks whether a package is present. installApplication and
 * uninstallApplication hand their work to the shared background executor from ThreadPoolManager
 * and return at once. uninstallAppSilently does its work on the calling thread. The install path
 * and the silent-uninstall path each build a different command line depending on whether the
 * device runs below Android N. Failures are only logged or printed and are never reported back to
 * the caller.
 */
package xu.two.tv.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.utils.ThreadPool.ThreadPoolManager;

public class PacketUtils {

    private static final String TAG = "PacketUtils";

    /**
     * A package counts as present only when the package manager returns a launch intent for it, so
     * an installed package with no launcher activity reports false.
     */
    public static boolean isAvilible(Context context, String packageName) {
    final PackageManager pm = context.getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(packageName);

    return intent != null;
}

    public static void installApplication(final File file) {
        ThreadPoolManager.getInstance().getBackgroundExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Below Android N the file's permissions are widened first and a plain pm
                    // install -r is run; from N on, pm is also given an installer name and user 0.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                        // waitFor makes chmod finish before pm reads the file; the chmod exit code
                        // is not checked.
                        Runtime.getRuntime().exec(new String[]{"chmod", "777", file.getPath()}).waitFor();

                        int ret = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r",
                                file.getPath()}).waitFor();
                        // Only exit code 0 from pm deletes the apk, so after a failed install the
                        // file stays on disk.
                        if (ret == 0) {
                            if(file.delete()) {
                                Log.d(TAG, "application installer package is deleted");
                            }
                        } else {
                            Log.w(TAG, "install apk: " + file.getName() + " fail ! path: " + file.getAbsolutePath());
                        }
                        Log.i(TAG, "<=Build.VERSION_CODES.N install result: " + ret);
                    }else{
                        int ret = Runtime.getRuntime().exec(new String[]{"pm", "install", "-i", "tvmarket.app",
                                "--user", "0", "-r", file.getPath()}).waitFor();
                        if (ret == 0) {
                            if (file.delete())
                            {
                                Log.d(TAG, " delete application install package ");
                            }
                        } else {
                            Log.w(TAG, "install apk: " + file.getName() + " fail ! path: " + file.getAbsolutePath());
                        }
                        Log.i(TAG, ">Build.VERSION_CODES.N install result: " + ret);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    public static void uninstallApplication(final String packageName) {
        ThreadPoolManager.getInstance().getBackgroundExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent uninstallIntent =
                        new Intent(Intent.ACTION_DELETE, packageUri);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(uninstallIntent);
            }
        });
    }



    /**
     * Blocks the caller until pm exits; nothing is run when isAvilible finds no launch intent for
     * the package.
     */
    public static void uninstallAppSilently(String pkgName) {
        Log.d(TAG, "uninstallAppSilently: " + pkgName);
        if (PacketUtils.isAvilible(MyApplication.getContext(), pkgName)) {
            Log.i(TAG, "uninstallAppSilently: uninstalling app " + pkgName);
            try {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    int ret = Runtime.getRuntime().exec(new String[]{"su", "-C", "/system/bin/pm", "uninstall",
                            pkgName}).waitFor();
                    Log.i(TAG, "<Build.VERSION_CODES.N uninstallAppSilently: " + ret);
                } else {
                    int ret = Runtime.getRuntime().exec(new String[]{"pm", "uninstall", "--user", "0",
                            pkgName}).waitFor();
                    Log.i(TAG, "uninstallAppSilently: " + ret);
                }
            }  catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
