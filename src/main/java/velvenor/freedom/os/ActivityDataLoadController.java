/*
 * Routes a page's data requests to one of four sources in a LoadDataAction and reports each
 * outcome to a LoadDataCallback. Every load method returns an Exception: a SuccessResult always
 * means success, and any other non-null value means failure. A memory load runs at once on the
 * calling thread, and there null also counts as success. DB, file and network loads are handed to
 * ThreadHelper.runOnPrimeThread, and their results are posted back through runOnUIThread. While
 * such a load runs, an optional view is disabled and kept under its request code in lockViewes, so
 * that the UI post can re-enable it.
 */
package velvenor.freedom.os;

import android.util.SparseArray;
import android.view.View;

import com.timehut.thcommon.thread.ThreadHelper;

/**
 * *
 * 一个Activity页面的数据加载控制器,页面依此可能从内存,网络,数据库,文件中加载数据
 */
public class ActivityDataLoadController {

    /**
     * Selects the source for loadData; loadDataFromMDNAll uses memory, DB and network but never
     * FROM_FILE.
     */
    public static enum LOAD_FROM {
        FROM_MEMORY, FROM_DB, FROM_FILE, FROM_NETWORK,
    }

    /**
     * Maps a request code to the view disabled for it; a second lock under the same code replaces
     * the first view, so only the later one is re-enabled.
     */
    private SparseArray<View> lockViewes = new SparseArray<View>();
    private LoadDataCallback mLoadDataCallback;
    private LoadDataAction mLoadDataAction;

    /**
     * Either argument may be null; with no action every source returns null, which the memory path
     * reports as success and the background paths report as nothing.
     */
    public ActivityDataLoadController(LoadDataCallback mLoadDataCallback, LoadDataAction mLoadDataAction) {
        this.mLoadDataCallback = mLoadDataCallback;
        this.mLoadDataAction = mLoadDataAction;
    }

    /**
     * Same as the four-argument loadData without a view, so nothing is disabled while loading.
     */
    public void loadData(LOAD_FROM loadFrom, final int requestCode, final Object... objects) {
        loadData(loadFrom, null, requestCode, objects);
    }

    /**
     * Null-safe forwarding; it runs on the caller's thread for memory loads and inside the
     * runOnUIThread post for the other sources.
     */
    public void onLoadDataSuccess(LOAD_FROM loadFrom, int requestCode, Object... objects) {
        if (mLoadDataCallback != null) {
            mLoadDataCallback.onLoadDataSuccess(loadFrom, requestCode, objects);
        }
    }

    public void onLoadDataFailure(LOAD_FROM loadFrom, int requestCode, Exception e, Object... objects) {
        if (mLoadDataCallback != null) {
            mLoadDataCallback.onLoadDataFailure(loadFrom, requestCode, e, objects);
        }
    }

    /**
     * The view is only used for DB, file and network loads; the memory branch neither locks it nor
     * unlocks it.
     */
    public void loadData(final LOAD_FROM loadFrom, View view, final int requestCode, final Object... objects) {
        if (LOAD_FROM.FROM_MEMORY == loadFrom) {
            Exception e = loadDataFromMemory(requestCode, objects);
            if (e == null || e instanceof SuccessResult) {
                onLoadDataSuccess(loadFrom, requestCode, objects);
            } else {
                onLoadDataFailure(loadFrom, requestCode, e, objects);
            }
        } else {
            // The view is disabled before the work is scheduled, so the user cannot trigger the
            // same request again while it is queued.
            lockViewWhenLoadingData(requestCode, view);
            ThreadHelper.runOnPrimeThread(new Runnable() {

                @Override
                public void run() {
                    final Exception e;
                    switch (loadFrom) {
                        case FROM_DB:
                            e = loadDataFromDB(requestCode, objects);
                            break;
                        case FROM_FILE:
                            e = loadDataFromFile(requestCode, objects);
                            break;
                        case FROM_NETWORK:
                            e = loadDataFromNetWork(requestCode, objects);
                            break;
                        // Only reached for FROM_MEMORY, which the outer branch already handled, so
                        // this case just re-enables the view.
                        default:
                            e = null;
                    }

                    // Unlike the memory path, a null result here sends no callback, so an action
                    // must return SuccessResult to report a background success. The view is
                    // re-enabled on the UI thread in either case.
                    if (e != null) {
                        final Exception tmpE = e;
                        ThreadHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tmpE instanceof SuccessResult) {
                                    onLoadDataSuccess(loadFrom, requestCode, objects);
                                } else {
                                    onLoadDataFailure(loadFrom, requestCode, tmpE, objects);
                                }
                                // Unlocking after the callback keeps the view disabled while the
                                // callback runs.
                                unlockViewWhenLoadingData(requestCode);
                            }
                        });
                    } else {
                        ThreadHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                unlockViewWhenLoadingData(requestCode);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Reports memory synchronously, then loads DB and network one after the other on a single
     * background task, with one UI post per non-null result; no view is locked.
     */
    public void loadDataFromMDNAll(final int requestCode, final Object... objects) {
        Exception e = loadDataFromMemory(requestCode, objects);
        if (e == null || e instanceof SuccessResult) {
            onLoadDataSuccess(LOAD_FROM.FROM_MEMORY, requestCode, objects);
        } else {
            onLoadDataFailure(LOAD_FROM.FROM_MEMORY, requestCode, e, objects);
        }

        ThreadHelper.runOnPrimeThread(new Runnable() {

            @Override
            public void run() {
                final Exception exceptionDB = loadDataFromDB(requestCode, objects);
                if (exceptionDB != null) {
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (exceptionDB instanceof SuccessResult) {
                                onLoadDataSuccess(LOAD_FROM.FROM_DB, requestCode, objects);
                            } else {
                                onLoadDataFailure(LOAD_FROM.FROM_DB, requestCode, exceptionDB, objects);
                            }
                        }
                    });
                }

                // The network load starts only after the DB load has returned, whatever the DB
                // result was, and a DB failure does not stop it.
                final Exception exceptionNetwork = loadDataFromNetWork(requestCode, objects);
                if (exceptionNetwork != null) {
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (exceptionNetwork instanceof SuccessResult) {
                                onLoadDataSuccess(LOAD_FROM.FROM_NETWORK, requestCode, objects);
                            } else {
                                onLoadDataFailure(LOAD_FROM.FROM_NETWORK, requestCode, exceptionNetwork, objects);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * With no action this returns null; see the constructor for how each path treats that.
     */
    public Exception loadDataFromMemory(int requestCode, Object... objects) {
        return mLoadDataAction == null ? null : mLoadDataAction.loadDataFromMemory(requestCode, objects);
    }

    public Exception loadDataFromDB(int requestCode, Object... objects) {
        return mLoadDataAction == null ? null : mLoadDataAction.loadDataFromDB(requestCode, objects);
    }

    public Exception loadDataFromFile(int requestCode, Object... objects) {
        return mLoadDataAction == null ? null : mLoadDataAction.loadDataFromFile(requestCode, objects);
    }

    public Exception loadDataFromNetWork(int requestCode, Object... objects) {
        return mLoadDataAction == null ? null : mLoadDataAction.loadDataFromNetWork(requestCode, objects);
    }

    /**
     * A null view is ignored; unlockViewWhenLoadingData then finds nothing for the code and does
     * nothing.
     */
    protected void lockViewWhenLoadingData(int requestCode, View view) {
        if (view != null) {
            lockViewes.put(requestCode, view);
            view.setEnabled(false);
        }
    }

    /**
     * An unknown request code gives null from the SparseArray, so unlocking is a no-op.
     */
    protected void unlockViewWhenLoadingData(int requestCode) {
        View view = lockViewes.get(requestCode);
        if (view != null) {
            view.setEnabled(true);
        }
    }
}
