// Stand-in for the core SDK's task helpers: waiting for a task.
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Tasks {
    /**
     * Waits up to the timeout for the task and returns its result; a failed task throws
     * ExecutionException with its exception, one still running TimeoutException.
     */
    public static <T> T await(ApiTask<T> task, long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (task) {
            while (!task.complete) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException("task not complete after " + timeout + " " + unit);
                }
                TimeUnit.NANOSECONDS.timedWait(task, left);
            }
        }
        if (task.exception != null) {
            throw new ExecutionException(task.exception);
        }
        return task.result;
    }
}
