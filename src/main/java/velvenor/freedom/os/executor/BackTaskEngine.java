/*
 * Runs background work one task at a time, in submission order, on a single daemon thread shared
 * by the whole process. The holder class creates the instance on the first getInstance call.
 */
package velvenor.freedom.os.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs small tasks (saving settings and the like) off the UI thread, in the order submitted.
 */
public class BackTaskEngine {
    /**
     * A daemon thread does not keep the JVM running, so tasks still queued when the process exits
     * may never run.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "back-task-engine");
            t.setDaemon(true);
            return t;
        }
    });

    private BackTaskEngine() {
    }

    private static class HolderClass {
        private static final BackTaskEngine INSTANCE = new BackTaskEngine();
    }

    public static BackTaskEngine getInstance() {
        return HolderClass.INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }
}
