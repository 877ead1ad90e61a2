package app.consent;

import json.JsonParams;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.consent.AppCore;

/**
 * Login callback. Cancel and failure send a "tga_login_failed" event, while success passes the
 * result's access token to the owner.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final AppCore owner;

    public FacebookLoginCallback(AppCore appInstance) {
        super();
        owner = appInstance;
    }

    @Override
    public final void onCancel() {
        JsonParams info = new JsonParams();
        info.values.put("stype", "facebook");
        info.values.put("msg", "user cancel");
        MJSDK.TGE("tga_login_failed", info.toJson());
        // Cancel calls the static AppCore.setFbLoginCancelled() without the owner, unlike the error paths.
        AppCore.setFbLoginCancelled();
    }

    @Override
    public final void onError(FacebookException facebookException) {
        LogUtil.logError("loginFacebook exception: " + facebookException.getMessage());
        JsonParams info = new JsonParams();
        info.put("facebook", "stype");
        info.put("" + facebookException.getMessage(), "msg");
        MJSDK.TGE("tga_login_failed", info.toString());
        AppCore.setFbLoginFailed(owner);
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        // A result without an access token counts as a failed login with the message "no token".
        if (null != loginResult.getAccessToken()) {
            AppCore.setFbToken(owner, loginResult.getAccessToken().getToken());
            AppCore.setFbLoggedIn(owner);
            AppCore.reportFbLogin(owner);
        } else {
            JsonParams info = new JsonParams();
            info.put("facebook", "stype");
            info.put("no token", "msg");
            MJSDK.TGE("tga_login_failed", info.toString());
            AppCore.setFbLoginFailed(owner);
        }
    }
}
