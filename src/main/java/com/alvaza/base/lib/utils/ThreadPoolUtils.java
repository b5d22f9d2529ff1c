/*
 * Runs background work on two shared, statically built thread pools and provides a Runnable base
 * class that reports start, progress and end back on the main thread. The queues, counter and
 * factory are declared before the static block, so they already exist when it builds the pools.
 * ThreadPoolRunnable.run() posts messages to a main-looper Handler around onBackground, so the
 * callbacks run on the main thread while the work runs on a pool thread.
 */
package com.alvaza.base.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    /**
     * Read only when the static block builds the pools, so changing it later does not change their
     * keep-alive time.
     */
    public static int keepAliveSeconds = 2;

    public static BlockingQueue<Runnable> executorQueue = new ArrayBlockingQueue<Runnable>(100);
    public static BlockingQueue<Runnable> executorExQueue = new ArrayBlockingQueue<Runnable>(100);

    /**
     * Gives each thread made by threadFactory a distinct number in its name, starting at 0.
     */
    public static final AtomicInteger threadCounter = new AtomicInteger();
    public static ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, new StringBuilder("RdThreadPool thread:")
                    .append(threadCounter.getAndIncrement()).toString());
        }
    };

    public static ThreadPoolExecutor executor;

    public static ThreadPoolExecutor executorEx;

    static {
        // Rejected tasks run on a thread of their own unless the pool has been shut down
        RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // Not on the submitting thread, which is often the main thread.
                if (!executor.isShutdown()) {
                    threadFactory.newThread(r).start();
                }
            }
        };
        // A task first gets one of the 4 core threads, then waits in the 100-slot queue; only when
        // that queue is full is a fifth thread started, and beyond that the rejection handler
        // takes it.
        executor = new ThreadPoolExecutor(4,
                5,
                keepAliveSeconds, TimeUnit.SECONDS, executorQueue, threadFactory, rejectionHandler);
        // No thread factory is passed, so these threads get default names rather than the shared
        // counter; tasks it rejects still start threads from threadFactory.
        executorEx = new ThreadPoolExecutor(
                4,
                7,
                keepAliveSeconds, TimeUnit.SECONDS, executorExQueue, rejectionHandler);
    }

    public static void execute(Runnable run) {
        executor.execute(run);
    }

    public static void executeEx(Runnable run) {
        executorEx.execute(run);
    }

    public abstract static class ThreadPoolRunnable implements Runnable {
        public final int startWhat = 0;
        public final int endWhat = 1;
        public final int progressWhat = 2;

        /**
         * Created when the runnable is constructed and always bound to the main looper, whichever
         * thread builds it.
         */
        public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == startWhat) {
                    onStart();
                } else if (msg.what == endWhat) {
                    running = false;
                    onEnd();
                } else if (msg.what == progressWhat) {
                    // The progress value arrives boxed in msg.obj and is parsed back from its text
                    // form.
                    onprogressUpdate(Integer.parseInt(msg.obj.toString()));
                }
                return false;
            }
        });

        public boolean running = false;

        public void onStart() {
        }

        public void onEnd() {
        }

        public void onprogressUpdate(int progress) {
        }

        public abstract void onBackground();

        /**
         * Dropped while running is false, that is before run() starts or after the end message has
         * been handled; progress sent earlier is handled before endWhat because both use the same
         * message queue.
         */
        public final void publishProgress(int progress) {
            if (running) {
                Message message = handler.obtainMessage(progressWhat);
                message.obj = progress;
                message.sendToTarget();
            }
        }

        @Override
        public void run() {
            // onStart is only posted, so it may run after onBackground has begun; if onBackground
            // throws, endWhat is never sent, so onEnd does not run and running stays true.
            running = true;
            handler.sendEmptyMessage(startWhat);
            onBackground();
            handler.sendEmptyMessage(endWhat);
        }
    }
}
