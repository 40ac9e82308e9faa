/*
 * Refreshes the stored login by posting the current umid and token to the refreshToken route. When
 * the response has code 0, the returned umid and token are stored.
 */
package com.beldano.umgrit.config;

import com.beldano.umgrit.utils.StringUtils;
import com.beldano.umgrit.utils.UserConfig;
import com.elvaza.im.http.request.RequestCenter;
import com.elvaza.im.okhttp.listener.DisposeDataHandle;
import com.elvaza.im.okhttp.listener.DisposeDataListener;
import com.elvaza.im.okhttp.request.RequestParams;

import org.json.JSONObject;

public class TokenConfig {

    /** Refreshes the signed-in user's access token; with nobody signed in nothing is asked. */
    public static void updateAccessToken() {
        // getUmid returns an empty string rather than null when nothing is stored.
        if (StringUtils.isEmpty(UserConfig.getUmid())) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("umid", UserConfig.getUmid());
        params.put("token", UserConfig.getToken());
        RequestCenter.visitRoute("refreshToken", params, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject json = (JSONObject) responseObj;
                // Any other code, or a failed request, leaves the stored umid and token unchanged.
                if (json.optInt("code", -1) == 0) {
                    UserConfig.setUserData(json);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }
}
