package com.seltanex.timehut.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seltanex.timehut.repository.server.model.BasicModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts a Retrofit callback to a THDataCallback. A successful body that is a BasicModel (or a
 * VipDetailStateBean) is init()ed first, a BasicModel off the main thread. A failed reply is
 * turned into its ServerError, whose text is shown as a toast unless showError is false. The
 * callback (may be null) is called on the main thread.
 */
public class THRetrofitCallback<T> implements Callback<T> {
    private static Handler sMainHandler;

    private final boolean showError;
    private final THDataCallback<T> callback;

    public THRetrofitCallback(THDataCallback<T> callback) {
        this(true, callback);
    }

    public THRetrofitCallback(boolean showError, THDataCallback<T> callback) {
        this.showError = showError;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        final int code = response.code();
        if (response.isSuccessful()) {
            final T body = response.body();
            Runnable deliver = () -> runOnMain(() -> {
                if (callback != null)
                    callback.dataLoadSuccess(code, body);
            });
            if (body instanceof BasicModel) {
                // init may wait for the server itself (AuthUserModel: babies, family), which
                // Android allows only off the main thread.
                ThreadHelper.runOnPrimeThread(() -> {
                    ((BasicModel) body).init();
                    deliver.run();
                });
                return;
            } else if (body instanceof VipDetailStateBean) {
                // Not a BasicModel, but its plans are sorted and one picked by init() as well.
                ((VipDetailStateBean) body).init();
            }
            deliver.run();
        } else {
            final ServerError error = THNetworkHelper.getServerError(response);
            if (showError && error != null && !TextUtils.isEmpty(error.error)) {
                THToast.show(error.error);
            }
            runOnMain(() -> {
                if (callback != null)
                    callback.dataLoadFail(code, error);
            });
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        runOnMain(() -> {
            if (callback != null)
                callback.dataLoadFail(0, null);
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        synchronized (THRetrofitCallback.class) {
            if (sMainHandler == null)
                sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(r);
    }
}
