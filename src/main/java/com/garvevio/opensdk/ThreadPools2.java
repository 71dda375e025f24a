/*
 * Holds the SDK's shared executors as static singletons: a main-thread executor, a general pool, a
 * single-thread serial executor, and a one-thread scheduled executor created on first request. The
 * general pool is a cached thread pool outside Android and a ThreadPools pool on Android.
 */
package com.garvevio.opensdk;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程池管理类
 */

public class ThreadPools2 {
    private static final Object lock = new Object();
    private static final Executor mainThreadExecutor = ThreadPools.getMainThreadExecutor();
    /**
     * The runtime check runs once, when the class loads.
     */
    private static final ExecutorService pool = (!isAndroidRuntime()) ? Executors.newCachedThreadPool() : ThreadPools.newThreadPool();
    private static final ExecutorService serialExecutor = ThreadPools.newSingleThreadPool();
    private static ScheduledExecutorService scheduledExecutor;

    ThreadPools2() {
    }

    public static Executor getPool() {
        return pool;
    }

    private static boolean isAndroidRuntime() {
        // A missing java.runtime.name counts as not Android. Lowercasing with Locale.US makes the
        // match ignore case.
        String runtime = System.getProperty("java.runtime.name");
        if (runtime == null) {
            return false;
        } else {
            return runtime.toLowerCase(Locale.US).contains("android");
        }
    }

    public static Executor getExecutor() {
        return mainThreadExecutor;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        // The lock ensures that concurrent first calls create only one scheduler, which is then
        // reused for every later call.
        synchronized (lock) {
            if (scheduledExecutor == null) {
                scheduledExecutor = Executors.newScheduledThreadPool(1);
            }
        }
        return scheduledExecutor;
    }

    public static ExecutorService getSerialExecutor() {
        return serialExecutor;
    }
}
