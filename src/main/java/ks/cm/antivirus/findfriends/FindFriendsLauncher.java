package ks.cm.antivirus.findfriends;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ks.cm.antivirus.common.utils.NetworkUtils;

public class FindFriendsLauncher {
    /**
     * Starts an activity in another installed package by explicit component. Returns whatever
     * NetworkUtils.startActivity reports.
     */
    public static boolean launchFindFriends(Context ctx) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.cleanmaster.locatefamily",
                "ks.cm.antivirus.find.friends.ui.FindFriendsActivity"));
        return NetworkUtils.startActivity(ctx, intent);
    }
}
