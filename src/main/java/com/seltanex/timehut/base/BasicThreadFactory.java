/*
 * Makes each thread through the platform's default factory, then renames it from the pattern with
 * a counter starting at 1 and, if asked, sets its daemon flag. The Builder collects both settings
 * and build() copies them into final fields.
 */
package com.seltanex.timehut.base;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread factory that names its threads from a pattern ("%d" is the thread count) and can make
 * them daemons. Built through {@link Builder}.
 */
public class BasicThreadFactory implements ThreadFactory {
    private final ThreadFactory wrapped = Executors.defaultThreadFactory();
    /**
     * Shared by all threads this factory makes; incrementAndGet gives each new thread its own
     * number, so pattern "worker-%d" names the first thread worker-1 and the second worker-2.
     */
    private final AtomicLong threadCounter = new AtomicLong();
    private final String namingPattern;
    /**
     * Boxed so that null means the default factory's daemon setting is kept.
     */
    private final Boolean daemon;

    private BasicThreadFactory(Builder builder) {
        namingPattern = builder.namingPattern;
        daemon = builder.daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = wrapped.newThread(r);
        if (namingPattern != null) {
            t.setName(String.format(namingPattern, threadCounter.incrementAndGet()));
        }
        if (daemon != null) {
            t.setDaemon(daemon);
        }
        return t;
    }

    public static class Builder {
        private String namingPattern;
        private Boolean daemon;

        public Builder namingPattern(String pattern) {
            namingPattern = pattern;
            return this;
        }

        public Builder daemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public BasicThreadFactory build() {
            return new BasicThreadFactory(this);
        }
    }
}
