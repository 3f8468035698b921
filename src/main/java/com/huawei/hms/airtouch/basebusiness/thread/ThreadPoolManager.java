/*
 * Provides one process-wide executor, reached through getInstance, that runs background tasks on
 * at most ten threads named AirTouch-1, AirTouch-2 and so on. Core and maximum pool size are equal
 * and extra tasks wait in an unbounded queue, so an eleventh task waits instead of starting a
 * thread. Idle threads exit after 60 seconds. execute and submit feed the same executor, and
 * release shuts it down, after which that instance no longer accepts tasks.
 */
package com.huawei.hms.airtouch.basebusiness.thread;

import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread Pool Manager
 *
 */
public final class ThreadPoolManager {
    /**
     * Used as both core and maximum pool size, so it caps how many tasks run at the same time.
     */
    public static final int THREAD_MAX = 10;

    /**
     * Idle time in seconds before any thread, core threads included, is ended.
     */
    public static final long DEFAULT_KEEP_ALIVE_TIME = 60;

    public static final String THREAD_POOL_PREFIX = "AirTouch";//线程名称

    public static final String TAG = "ThreadPoolManager";

    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built manager.
     */
    public static volatile ThreadPoolManager instance;

    public static final byte[] SYNC_LOCK = new byte[0];

    public final ExecutorService threadPoolExecutor;

    public ThreadPoolManager() {
        LogC.i(TAG, "ThreadPool init!");
        this.threadPoolExecutor = newCachedThreadPool(0, THREAD_MAX, THREAD_POOL_PREFIX);
    }

    /**
     * getInstance
     *
     * @return ThreadPoolManager
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (SYNC_LOCK) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public static ExecutorService newCachedThreadPool(int corePoolSize, int maximumPoolSize, String poolName) {
        return newCachedThreadPool(corePoolSize, maximumPoolSize, new NamedThreadFactory(poolName));
    }

    public static ExecutorService newCachedThreadPool(int corePoolSize, int maximumPoolSize,
                                                       ThreadFactory threadFactory) {
        //核心线程数与最大线程数相同，使用无界队列
        ThreadPoolExecutor threadPoolExecutor =
                new ThreadPoolExecutor(maximumPoolSize, maximumPoolSize, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(), threadFactory);
        //核心线程空闲超时后回收
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    /**
     * execute Runnable
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        this.threadPoolExecutor.execute(runnable);
    }

    /**
     * release ThreadPool
     */
    public void release() {
        LogC.i(TAG, "ThreadPool release!");
        if (threadPoolExecutor != null && !threadPoolExecutor.isShutdown()) {
            threadPoolExecutor.shutdown();
        }
    }

    public Future<?> submit(Runnable runnable) {
        // Unlike execute, an exception thrown by the task is held in the returned Future instead
        // of reaching the thread.
        return threadPoolExecutor.submit(runnable);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Atomic so threads created at the same moment still get distinct numbers.
         */
        public final AtomicInteger counter = new AtomicInteger(1);

        public final String poolName;

        public NamedThreadFactory(String poolName) {
            this.poolName = poolName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, this.poolName + '-' + counter.getAndIncrement());
        }
    }
}
