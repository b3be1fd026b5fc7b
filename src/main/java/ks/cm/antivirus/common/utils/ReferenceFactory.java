/*
 * Chooses how PackageInfoCache holds its entries. When RuntimeCheck.isDefendService() is true,
 * each value is wrapped in a SoftReference that the garbage collector may clear under memory
 * pressure; otherwise it goes in a StrongReference that keeps it until cleared. Every factory
 * method follows this rule, so callers treat a null get() as a cache miss.
 */
package ks.cm.antivirus.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.List;

import ks.cm.antivirus.main.RuntimeCheck;

class ReferenceFactory {
    public static Reference<List<PackageInfo>> createPackageListRef(List<PackageInfo> list) {
        // The process check is made on each call, so every reference reflects the state at the
        // time it is created.
        if (RuntimeCheck.isDefendService()) {
            return new SoftReference<List<PackageInfo>>(list);
        } else {
            return new StrongReference<List<PackageInfo>>(list);
        }
    }

    public static Reference<List<ResolveInfo>> createResolveListRef(List<ResolveInfo> list) {
        if (RuntimeCheck.isDefendService()) {
            return new SoftReference<List<ResolveInfo>>(list);
        } else {
            return new StrongReference<List<ResolveInfo>>(list);
        }
    }

    public static Reference<PackageInfo> createPackageInfoRef(PackageInfo info) {
        if (RuntimeCheck.isDefendService()) {
            return new SoftReference<PackageInfo>(info);
        } else {
            return new StrongReference<PackageInfo>(info);
        }
    }

    public static Reference<ApplicationInfo> createAppInfoRef(ApplicationInfo info) {
        if (RuntimeCheck.isDefendService()) {
            return new SoftReference<ApplicationInfo>(info);
        } else {
            return new StrongReference<ApplicationInfo>(info);
        }
    }

    public static Reference<String> createStringRef(String string) {
        if (RuntimeCheck.isDefendService()) {
            return new SoftReference<String>(string);
        } else {
            return new StrongReference<String>(string);
        }
    }
}
