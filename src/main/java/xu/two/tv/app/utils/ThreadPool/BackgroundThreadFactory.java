/*
 * Names each pool thread with a counter that starts at 0 and sets it to maximum priority; the
 * AtomicInteger keeps the numbers distinct when threads are created concurrently.
 */
package xu.two.tv.app.utils.ThreadPool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundThreadFactory implements ThreadFactory {
    private final AtomicInteger integer = new AtomicInteger();

    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "BackgroundThreadFactory thread:" + integer.getAndIncrement());
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
