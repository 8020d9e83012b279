/*
 * Holds one process-wide ThreadPoolExecutor, reached through getInstance and
 * getBackgroundExecutorService. The pool uses the background thread factory and the logging
 * rejection handler.
 */
package xu.two.tv.app.utils.ThreadPool;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台通用工具类
 */
public class ThreadPoolManager {
    private ExecutorService mExecutorService;
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static int KEEP_ALIVE_TIME = 1;
    private static TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * The deque has no capacity bound. Once all core threads are busy, new tasks wait here rather
     * than adding threads toward the maximum.
     */
    private BlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();

    private ThreadPoolManager() {
        mExecutorService = new ThreadPoolExecutor(
                NUMBER_OF_CORES,       // Initial pool size
                NUMBER_OF_CORES * 2,       // Max pool size
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                taskQueue,
                new BackgroundThreadFactory(),
                new DefaultRejectdExecutionHandler());
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the executor
     * is built lazily and only one instance exists.
     */
    private static class ThreadPoolManagerHolder {
        private static final ThreadPoolManager sInstance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.sInstance;
    }

    public ExecutorService getBackgroundExecutorService() {
        return mExecutorService;
    }
}
