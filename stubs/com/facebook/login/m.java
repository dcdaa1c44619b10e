// Stand-in for the Facebook SDK's LoginManager under the name the app calls (m): a() is
// getInstance, b() logOut. Plain sign-in: the login dialog is not shown; the person at the device
// agrees at once, so a login signs in the current stand-in user (set by setNextUser) with the
// permissions asked for. Its result reaches the callback manager as the dialog's activity result
// would, on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphStandIn;
import com.facebook.AccessToken;
import com.facebook.f_2;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.j;
import com.facebook.l;

import java.util.Collection;

public class m {

    private static final m instance = new m();

    private static String userId = "10000001";
    private static String userName = "Stand-in User";

    private AccessToken pendingToken;

    private m() {
    }

    public static m a() {
        return instance;
    }

    public void b() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Test hook: who signs in from now on. */
    public static synchronized void setNextUser(String id, String name) {
        userId = id;
        userName = name;
    }

    public void registerCallback(f_2 callbackManager, final j<o> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return finishLogin(resultCode, data, callback);
                    }
                });
    }

    public void logIn(final f_2 callbackManager, Collection<String> permissions) {
        synchronized (m.class) {
            pendingToken = GraphStandIn.token(userId, userName, permissions);
        }
        if (callbackManager == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbackManager.a(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    private boolean finishLogin(int resultCode, Intent data, j<o> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.a();
        } else if (pendingToken == null) {
            callback.a(new l("Login attempt failed."));
        } else {
            AccessToken token = pendingToken;
            pendingToken = null;
            AccessToken.setCurrentAccessToken(token);
            callback.a(new o(token));
        }
        return true;
    }
}
