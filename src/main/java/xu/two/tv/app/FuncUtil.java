package xu.two.tv.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import xu.two.tv.app.constants.Constants;

/**
 * File and content helpers for AllTagInfo's tab list.
 */
public class FuncUtil {
    private static final String TAG = "FuncUtil";

    /** A tab name is kept when R.array.tabTags names it. */
    public static boolean checkTabTag(Context context, String tabName) {
        return Arrays.asList(context.getResources().getStringArray(R.array.tabTags)).contains(tabName);
    }

    /** A downloaded list is worth saving when it holds both market JSON key words. */
    public static boolean checkContent(String content) {
        return content != null && content.contains(Constants.checkMarketJsonKeyWord_1)
                && content.contains(Constants.checkMarketJsonKeyWord_2);
    }

    /** Downloads url into the file at path; false when the request or the write fails. */
    public static boolean downLoadJsonFileToPath(Context context, String url, String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            try (InputStream in = conn.getInputStream()) {
                copy(in, path);
            } finally {
                conn.disconnect();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "downLoadJsonFileToPath: " + url, e);
            return false;
        }
    }

    public static void ensureDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "ensureDir: can't create " + dirPath);
        }
    }

    /** Copies the asset fileName into dirPath under the same name. */
    public static boolean CopyAssetsFile(Context context, String fileName, String dirPath) {
        ensureDir(dirPath);
        try (InputStream in = context.getAssets().open(fileName)) {
            copy(in, new File(dirPath, fileName).getPath());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "CopyAssetsFile: " + fileName, e);
            return false;
        }
    }

    private static void copy(InputStream in, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
