/*
 * Builds thread pools for background work and hands out one shared main-thread executor. Both
 * newThreadPool variants size the pool from the CPU count and let idle core threads time out after
 * one second, so an unused pool shrinks to zero threads; getMainThreadExecutor posts each runnable
 * to the main looper.
 */
package com.garvevio.opensdk;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 * <p>
 * {@link #newThreadPool(ThreadFactory)}
 */
public final class ThreadPools {
    private static final ThreadPools INSTANCE = new ThreadPools();
    static final long KEEP_ALIVE_SECONDS = 1;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs the core size is 5 and the max is 9; because the work queue is unbounded, tasks
     * beyond the core threads wait in the queue rather than adding threads, so a pool holds at
     * most CORE_POOL_SIZE threads.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
    private final Executor mainExecutor;

    private ThreadPools() {
        mainExecutor = new MainThreadExecutor();
    }

    private static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // A new Handler is made per call, and the task always runs later on the main thread,
            // even when execute is called from the main thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }


    public static ExecutorService newThreadPool() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, // Initial pool size
                MAX_POOL_SIZE, // Max pool size
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>()
        );
        allowCoreTimeOut(threadPoolExecutor, true);
        return threadPoolExecutor;
    }

    /**
     * Create the ExecutorService with the ThreadFactory specified.
     */
    public static ExecutorService newThreadPool(ThreadFactory factory) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, // Initial pool size
                MAX_POOL_SIZE, // Max pool size
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                factory
        );
        allowCoreTimeOut(threadPoolExecutor, true);
        return threadPoolExecutor;
    }

    /**
     * On API levels below Gingerbread the call is skipped and core threads stay alive.
     */
    public static void allowCoreTimeOut(ThreadPoolExecutor tpe, boolean value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            tpe.allowCoreThreadTimeOut(value);
        }
    }

    /**
     * Create a thread pool with only one thread.
     */
    public static ExecutorService newSingleThreadPool() {
        // Its single thread does not time out, unlike the threads of newThreadPool.
        return Executors.newSingleThreadExecutor();
    }


    /**
     * Returns an executor that posts tasks to the main thread.
     */
    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainExecutor;
    }

}
