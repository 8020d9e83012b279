/*
 * Handles tasks the pool refuses by printing the task and the executor to standard output. It
 * throws nothing, so the task is dropped and execute returns normally.
 */
package xu.two.tv.app.utils.ThreadPool;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class DefaultRejectdExecutionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        System.out.println("DefaultRejectdExecutionHandler: Task " + r.toString() + " rejected from "
                + executor.toString());
    }
}
