/*
 * Finds a resource id by type and name in the app's own package at runtime, instead of through
 * compiled R constants.
 */
package com.drarivik.krcmd.view;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {
    public static int getResourceId(Context context, String type, String name) {
        int res = 0;
        try {
            String packageName = context.getPackageName();
            Resources resources = context.getPackageManager()
                    .getResourcesForApplication(packageName);
            res = resources.getIdentifier(name, type, packageName);
        } catch (Exception e) {
        }

        // Returns 0 both when getIdentifier finds no such name and when the lookup throws; callers
        // treat 0 as not found.
        return res;
    }

}
