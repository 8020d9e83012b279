package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the toast library, which no registry serves: the calls the app makes (init,
 * setGravity, show), shown as a plain android.widget.Toast on the main thread.
 */
public final class ToastUtils {
  private static Application sApplication;
  private static int sGravity = -1, sXOffset, sYOffset;

  private ToastUtils() {}

  public static void init(Application application) {
    sApplication = application;
  }

  public static void setGravity(int gravity, int xOffset, int yOffset) {
    sGravity = gravity;
    sXOffset = xOffset;
    sYOffset = yOffset;
  }

  public static void show(CharSequence text) {
    if (sApplication == null) throw new IllegalStateException("ToastUtils.init was not called");
    new Handler(Looper.getMainLooper()).post(() -> {
      Toast toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
      if (sGravity != -1) toast.setGravity(sGravity, sXOffset, sYOffset);
      toast.show();
    });
  }
}
