/*
 * Loads list images off the UI thread for given positions, using a soft-reference memory cache
 * keyed by image name and a file cache under the app's data directory. The public loadImage queues
 * a task on the background executor. That task may block on the shared lock while loading is
 * stopped, then filters by position and calls the private loadImage. The private loadImage checks
 * memory first and otherwise calls loadImageFromUrl, which reads the file or downloads it first.
 * All state is static and shared: lock() stops loading, unlock() wakes blocked tasks, restore()
 * re-enables everything, and results reach listeners through the static handler.
 */
package xu.two.tv.app;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import xu.two.tv.app.utils.ThreadPool.ThreadPoolManager;

public class SyncImageLoader {

    protected static final String TAG = "SyncImageLoader";
    /**
     * Gate read by queued tasks before loading and by posted callbacks before delivering; while
     * false, new tasks wait on lock.
     */
    private static boolean mAllowLoad = true;
    /**
     * While true, the position range is ignored and every position may load.
     */
    private static boolean firstLoad = true;
    private static final Object lock = new Object();
    /**
     * Inclusive position range used once firstLoad is cleared; both start at 0, so only position 0
     * passes until setLoadLimit is called.
     */
    private static int mStartLoadLimit = 0;
    private static int mStopLoadLimit = 0;

    /**
     * Bound to the looper of the thread that initializes the class; every listener callback is
     * posted through it.
     */
    static final Handler handler = new Handler();
    /**
     * Keyed by image name, not URL; the referents can be collected, so get() may return null.
     */
    private static ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();//软引用

    public interface OnImageLoadListener {
        void onImageLoad(Integer t, Drawable drawable);
        void onError(Integer t);
    }

    public static void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
        // An inverted range such as (10, 5) is ignored and the previous limits stay; equal bounds
        // such as (4, 4) allow one position.
        if (startLoadLimit > stopLoadLimit) {
            return;
        }
        mStartLoadLimit = startLoadLimit;
        mStopLoadLimit = stopLoadLimit;
    }

    //全部加载
    public void restore() {
        // Sets both flags without notifying lock, so tasks already waiting stay blocked until
        // unlock() is called.
        mAllowLoad = true;
        firstLoad = true;
    }

    //加载停止
    public void lock() {
        // Clearing firstLoad means that, after unlock, only positions inside the setLoadLimit
        // range load; callbacks posted meanwhile are dropped.
        mAllowLoad = false;
        firstLoad = false;
    }

    //解锁，可全部加载
    public static void unlock() {
        // notifyAll must run while holding the same monitor the tasks wait on; it wakes every
        // blocked task.
        synchronized (lock) {
            mAllowLoad = true;
            lock.notifyAll();
        }
    }

    //加载单个图片,多线程执行的缓存
    public static void loadImage(final Integer position, final String mImageUrl, final String imageName,
                                 final OnImageLoadListener mListener) {
        // One task per call; if the task is filtered out below, the listener is never called.
        ThreadPoolManager.getInstance().getBackgroundExecutorService()
                .execute(new Runnable() {
            @Override
            public void run() {
                // Waits at most once; after waking, the task loads if loading is allowed and it is
                // the first load or its index lies within the range set by setLoadLimit.
                synchronized (lock) {
                    if(!mAllowLoad) {
                        Log.d(TAG, "prepare to load");
                        try {
                            // An interrupt is only printed, and the task falls through to the
                            // check below.
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Example: with firstLoad false and limits 3 to 8, position 5 loads and position 9
                // is skipped.
                if (mAllowLoad && (firstLoad || (position >= mStartLoadLimit && position <= mStopLoadLimit))) {
                    Log.d(TAG, "run: ====================");
                    loadImage(mImageUrl, imageName, position, mListener);
                }
            }
        });
    }

    private static void loadImage(final String mImageUrl, final String mImageName, final Integer position,
                                  final OnImageLoadListener mListener) {
        Log.d(TAG, "loadImage: mImageUrl= "+mImageUrl+" mImageName= "+mImageName+" position= "+position);
        // An entry whose drawable was collected falls through to the disk or network path, which
        // replaces the entry.
        if (imageCache.containsKey(mImageName)) {
            SoftReference<Drawable> softReference = imageCache.get(mImageName);
            final Drawable cached = softReference.get();
            if (cached != null) {
                // Delivery runs on the handler's thread and re-checks mAllowLoad there, so a
                // lock() between loading and delivery drops the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAllowLoad) {
                            Log.d(TAG, "run: 222222222222");
                            mListener.onImageLoad(position, cached);
                        }
                    }
                });
                return;
            }
        }
        try {
            final Drawable drawable = loadImageFromUrl(mImageUrl, mImageName);

            // A null drawable is not cached but is still delivered to onImageLoad as null.
            if(drawable != null) {
                Log.d(TAG, "========imageCache====");
                imageCache.put(mImageName, new SoftReference<Drawable>(drawable));
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAllowLoad) {
                        Log.d(TAG, "run: 33333333333333333");
                        mListener.onImageLoad(position, drawable);
                    }
                }
            });

        } catch (IOException e) {
            // Errors skip the mAllowLoad check, so onError is delivered even while loading is
            // stopped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(position);
                }
            });
            e.printStackTrace();
        }
    }


    /**
     * Returns the drawable decoded from the file called name in the app data directory,
     * downloading url into that file first when it is absent; throws IOException for a rejected
     * name, a connection failure or a write failure.
     */
    public static Drawable loadImageFromUrl(String url, String name)  throws IOException {
        Drawable d;
        Log.d(TAG, "========url="+url);
        // resolveInside rejects any name that resolves outside this directory before anything is
        // read or written.
        File imageFile = resolveInside(new File("/data/data/" + MyApplication.getContext().getPackageName()), name);

        if (imageFile.exists()) {
            try (FileInputStream fis = new FileInputStream(imageFile)) {
                // The try-with-resources closes the file stream even if decoding throws.
                d = Drawable.createFromStream(fis, "src");
            }
        } else {
            // Download into the local file, then load it from disk
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);//设置超时
            try {
                InputStream input = conn.getInputStream();
                Log.e(TAG, "==input="+input);
                DataInputStream in = new DataInputStream(input);
                // Bytes are copied in 1024-byte chunks until read returns -1 at end of stream.
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    BufferedInputStream bis = new BufferedInputStream(input);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = bis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    d = Drawable.createFromStream(input, "src");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A partial file would be taken as the cached image by every later call.
                imageFile.delete();
                throw e;
            } finally {
                // The connection is released on both the success and the failure path.
                conn.disconnect();
            }
            // The file now exists, so the recursive call takes the file-reading branch and its
            // drawable is what the caller gets.
            return loadImageFromUrl(url, name);
        }
        return d;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a name like "../x" lands outside base
     * and throws; "." resolves to base itself and fails the separator check.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops a sibling such as "/a/bc" from matching base "/a/b" by
        // plain prefix.
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid image name: " + name);
        }
        return target;
    }
}
