/*
 * Names each pool thread with a running number and applies the Android thread priority from inside
 * the new thread itself, before running the task.
 */
package com.alnevex.nutil.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes pool threads named name-N that run at the given Android thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    /**
     * Starts at 0 and is atomic, so concurrent calls get distinct names: "name-0", then "name-1".
     */
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(mName + '-' + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                // setThreadPriority without a thread id affects the calling thread, so it must run
                // here, inside run(), and not in newThread, which runs on the creator's thread.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        };
    }
}
