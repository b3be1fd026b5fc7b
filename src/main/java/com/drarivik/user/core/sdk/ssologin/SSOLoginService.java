package com.drarivik.user.core.sdk.ssologin;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.account.AccountSession;

/**
 * 单点登录服务: the side that SSOLoginManager binds in each app that answers
 * com.drarivik.user.ssocheck. It tells the caller which account this app is signed in with, as
 * AccountSession holds it in the sign-on process.
 */
public class SSOLoginService extends Service {

    private final SSOLoginStub mBinder = new SSOLoginStub() {
        @Override
        public String getAppId() {
            return UserConfig.appId;
        }

        @Override
        public String getPackageName() {
            return SSOLoginService.this.getPackageName();
        }

        @Override
        public String getSignature() {
            return SSOLoginManager.getSignatureMd5(SSOLoginService.this);
        }

        @Override
        public int getLoginType() {
            return AccountSession.getInstance().getLevel();
        }

        @Override
        public String getAccountName() {
            return AccountSession.getInstance().getUserName();
        }

        @Override
        public String getUserId() {
            return AccountSession.getInstance().getUid();
        }

        @Override
        public String getNickname() {
            return AccountSession.getInstance().getNickname();
        }

        @Override
        public String getToken() {
            return AccountSession.getInstance().getToken();
        }

        @Override
        public Bitmap getIcon() {
            return AccountSession.getInstance().getAvatarBitmap();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // getSignatureMd5 reads the package manager through UserConfig.appContext.
        if (UserConfig.appContext == null) {
            UserConfig.appContext = getApplicationContext();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
