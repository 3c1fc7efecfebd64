package com.seltanex.timehut.views.im.expression;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * The chat's sticker groups: kept in the user's preferences and refreshed from the server when the
 * chat tab opens (the server answers with the groups for a newer version, or the same version).
 */
public class ExpressionDataManager {
    private static final String KEY_EXPRESSIONS = "CHAT_EXPRESSIONS";

    private static ExpressionDataManager instance;

    private ExpressionBean serverBean;
    private boolean loading;

    public static synchronized ExpressionDataManager getInstance() {
        if (instance == null) {
            instance = new ExpressionDataManager();
        }
        return instance;
    }

    /** Reads the stored groups and asks the server for newer ones. */
    public void init() {
        if (serverBean == null) {
            String json = SharedPreferenceProvider.getInstance().getUserSPString(KEY_EXPRESSIONS, null);
            if (!TextUtils.isEmpty(json)) {
                serverBean = new Gson().fromJson(json, ExpressionBean.class);
            }
        }
        if (loading) {
            return;
        }
        loading = true;
        UserServerFactory.getExpressionBean(serverBean != null ? serverBean.version : null, new THDataCallback<ExpressionBean>() {
            @Override
            public void dataLoadSuccess(int code, ExpressionBean data) {
                loading = false;
                if (data != null && data.list != null) {
                    serverBean = data;
                    SharedPreferenceProvider.getInstance().putUserSPString(KEY_EXPRESSIONS, new Gson().toJson(data));
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                loading = false;
            }
        });
    }

    /** The groups known, or null before any were loaded. */
    public ExpressionBean getServerExpressionBean() {
        return serverBean;
    }
}
