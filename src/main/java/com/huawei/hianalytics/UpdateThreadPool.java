/*
 * Provides a bounded background executor whose worker threads get "HASDK-" names, plus a wrapper
 * that runs a task and logs any exception or error instead of letting it escape the worker.
 */
package com.huawei.hianalytics;

import com.huawei.hianalytics.core.log.HiLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateThreadPool {
    public static UpdateThreadPool updatePool = new UpdateThreadPool(1, "Update");

    public ThreadPoolExecutor threadPool;

    public UpdateThreadPool(int maxPoolSize, String preName) {
        // With a core size of 0, threads beyond the first are added only once 5000 tasks are
        // queued, so maxPoolSize above 1 rarely matters. Idle threads exit after 60 seconds, and
        // the default policy rejects tasks when the queue and all threads are full.
        threadPool = new ThreadPoolExecutor(0, maxPoolSize, 60000L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(5000), new NamedThreadFactory(preName));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);

        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public final ThreadGroup group;

        public final String namePrefix;

        public NamedThreadFactory(String preName) {
            SecurityManager s = System.getSecurityManager();
            group =
                (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // The static counter gives each factory its own suffix. The first factory built is
            // "HASDK-Update-1", and its threads are named "HASDK-Update-11", "HASDK-Update-12",
            // and so on, with no separator.
            namePrefix = "HASDK-" + preName + "-" + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means the platform default.
            return new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
        }
    }

    public static class SafeRunnable implements Runnable {
        public Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task == null) {
                return;
            }
            try {
                task.run();
            } catch (Exception ex) {
                HiLog.w("ThreadPool",
                    "InnerTask : Exception has happened,From internal operations!" + ex.getMessage());
            } catch (Throwable er) {
                HiLog.w("ThreadPool",
                    "InnerTask : Error has happened,From internal operations!" + er.getMessage());
            }
        }
    }
}
