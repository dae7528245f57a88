package com.alnerex.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool for work that runs beside a request.
 */
public class ThreadPool {
    /**
     * Ten threads; further tasks wait in an unbounded queue until a thread frees up.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(10);

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    /**
     * Takes no more tasks and waits for those given to end.
     */
    public static void shutdown() throws InterruptedException {
        pool.shutdown();
        // Waits at most one minute; tasks still running after that are left running.
        pool.awaitTermination(1, TimeUnit.MINUTES);
    }
}
