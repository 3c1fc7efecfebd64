/*
 * Holds the user's linked social-login accounts in memory, keyed by provider name, and stores them
 * as JSON in the user shared preferences. Instances come either from a server list through the
 * public constructor or from the stored string through getAuthenticationsModel(). The lookups go
 * through haveAccountByPlat. Changes made by updateAuthenticationModel or
 * removeSNSAccountByPlatMemory are kept only after saveAuthenticationsModel.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.timehut.repository.server.model.AuthSNSPlatformFromSpModel;
import com.seltanex.timehut.repository.server.model.AuthSNSPlatformModel;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.Hashtable;
import java.util.List;

public class AuthenticationsModel {
    public static final String AUTHENTICATIONS_INFO = "authentications_info";

    /**
     * Hashtable rejects null keys and values, so a list entry with a null provider throws, and
     * every lookup needs a non-null plat.
     */
    private Hashtable<String, AuthSNSPlatformModel> authentications = new Hashtable<>();

    /**
     * A later entry with the same provider replaces an earlier one.
     */
    public AuthenticationsModel(List<AuthSNSPlatformModel> list){
        if(list != null && list.size() > 0){
            for (int i = 0 ; i < list.size() ; i++){
                authentications.put(list.get(i).provider, list.get(i));
            }
        }
    }

    /**
     * An unparsable or empty string leaves the map empty. Only the facebook, weibo, qq_connect and
     * wechat entries are read back, so any other provider that was saved is dropped on reload.
     */
    private AuthenticationsModel(String str){
        if(str != null) {
            Gson gson = new Gson();
            AuthSNSPlatformFromSpModel t = null;
            try {
                t = gson.fromJson(str, AuthSNSPlatformFromSpModel.class);
            } catch (Exception e) {

            }

            if(t != null){
                if(t.facebook != null){
                    authentications.put("facebook", t.facebook);
                }
                if(t.weibo != null){
                    authentications.put("weibo", t.weibo);
                }
                if(t.qq_connect != null){
                    authentications.put("qq_connect", t.qq_connect);
                }
                if(t.wechat != null){
                    authentications.put("wechat", t.wechat);
                }
            }
        }
    }

    public boolean haveAccountByPlat(String plat){
        return authentications.containsKey(plat) && authentications.get(plat) != null;
    }

    public boolean isDisconnectableByPlat(String plat){
        return haveAccountByPlat(plat) && authentications.get(plat).disconnectable;
    }

    public AuthSNSPlatformModel getAuthSNSPlatformModelByPlat(String plat){
        return haveAccountByPlat(plat) ? authentications.get(plat) : null;
    }

    /**
     * A missing account gives "" here and 0 from getAuthIdByPlat.
     */
    public String getAccountNameByPlat(String plat){
        return haveAccountByPlat(plat) ? authentications.get(plat).name : "";
    }

    public long getAuthIdByPlat(String plat){
        return haveAccountByPlat(plat) ? authentications.get(plat).id : 0;
    }

    public static AuthenticationsModel getAuthenticationsModel() {
        return new AuthenticationsModel(SharedPreferenceProvider.getInstance().getUserSP().getString(AUTHENTICATIONS_INFO, ""));
    }

    public void saveAuthenticationsModel(){
        // Writes the map as one JSON object keyed by provider, the same form the private
        // constructor reads back.
        SharedPreferenceProvider.getInstance().putUserSPString(AUTHENTICATIONS_INFO, new Gson().toJson(authentications));
    }

    public void updateAuthenticationModel(AuthSNSPlatformModel m){
        if(m != null && !TextUtils.isEmpty(m.provider))
            authentications.put(m.provider, m);
    }

    public void removeSNSAccountByPlatMemory(String provider) {
        if (!TextUtils.isEmpty(provider)) {
            authentications.remove(provider);
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(authentications);
    }
}
