/*
 * Caches PackageManager results so repeated lookups skip the system call: installed package lists,
 * single PackageInfo and ApplicationInfo lookups, activity queries and app labels. Entries sit in
 * concurrent maps of References built by ReferenceFactory. The first list query registers a
 * PackageChangeReceiver, which is given this cache, for package added, removed and changed
 * broadcasts and for locale changes. clearCaches empties every map and resets the installed list.
 * Lookups with other flag values bypass the cache, cached lists are handed out as fresh ArrayList
 * copies, and a shared reference holding null marks packages known to be absent.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.cleanmaster.security.util.Singleton;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.RuntimeCheck;

public class PackageInfoCache {

    private static Singleton<PackageInfoCache> instance = new Singleton<PackageInfoCache>() {
        @Override
        protected PackageInfoCache create() {
            return new PackageInfoCache();
        }
    };

    /** Marks a package that is known not to be installed. */
    private static final StrongReference NULL_REFERENCE =
            new StrongReference<>(null);

    private PackageChangeReceiver packageReceiver;

    /**
     * Keyed by the package name as passed in. A NULL_REFERENCE entry marks a package found
     * missing, so getPackageInfo2 can throw without asking the system again.
     */
    private final ConcurrentHashMap<String, Reference<PackageInfo>> packageInfoRefs = new ConcurrentHashMap<String, Reference<PackageInfo>>();
    /**
     * Holds the full list fetched with the default flags. Its referent is null until the first
     * fetch and again after clearCaches.
     */
    private Reference<List<PackageInfo>> installedPackagesRef = ReferenceFactory
            .createPackageListRef(null);

    /**
     * Set once the label preload thread has been started in fetchResolveInfo; receiver
     * registration is tracked separately through packageReceiver.
     */
    private boolean receiverRegistered = false;
    /**
     * Label cache keyed "package:labelRes", for example "pkg:0" for a component with no label
     * resource. Unlike the other maps, this field is package-private.
     */
    final ConcurrentHashMap<String, Reference<String>> labelRefs = new ConcurrentHashMap<String, Reference<String>>();
    /**
     * Keyed by the string from buildIntentKey, so intents that differ only in fields the key
     * leaves out share one entry.
     */
    private final ConcurrentHashMap<String, Reference<List<ResolveInfo>>> resolveInfoRefs = new ConcurrentHashMap<String, Reference<List<ResolveInfo>>>();

    private final ConcurrentHashMap<String, Reference<ApplicationInfo>> appInfoRefs = new ConcurrentHashMap<String, Reference<ApplicationInfo>>();

    public static PackageInfoCache getInstance() {
        return instance.get();
    }

    /**
     * Returns null when the context or PackageManager is null. Otherwise it returns a copy of the
     * cached or freshly queried activity list.
     */
    public List<ResolveInfo> queryResolveInfo(Context context, Intent intent, int flags) {
        List<ResolveInfo> result = null;
        if (context != null) {
            registerPackageReceiver(context);

            final String intentKey = buildIntentKey(intent, flags);
            List<ResolveInfo> cachedResolveInfo = null;
            final Reference<List<ResolveInfo>> cachedResolveInfoRef = resolveInfoRefs
                    .get(intentKey);
            if (cachedResolveInfoRef != null) {
                cachedResolveInfo = cachedResolveInfoRef.get();
            }
            result = fetchResolveInfo(cachedResolveInfo, intentKey, context, intent, flags);
        }
        return result;
    }

    /**
     * The key is action + categories + flags + data, type, component and package, plus the
     * selector's action and categories on API 15+. A null action is written as "null".
     */
    private String buildIntentKey(final Intent intent, final int flags) {
        final StringBuilder keyBuilder = new StringBuilder(String.valueOf(intent.getAction()));
        // Example: action VIEW with no categories, flags 0 and no data, type, component or package
        // gives "android.intent.action.VIEWnull0|null|null|null|null".
        keyBuilder.append(intent.getCategories()).append(flags);
        keyBuilder.append('|').append(intent.getDataString()).append('|').append(intent.getType())
                .append('|').append(intent.getComponent()).append('|').append(intent.getPackage());

        if (Build.VERSION.SDK_INT >= 15) {
            final Intent selector = intent.getSelector();
            if (selector != null) {
                keyBuilder.append(selector.getAction()).append(selector.getCategories());
            }
        }

        return keyBuilder.toString();
    }

    public List<PackageInfo> getInstalledPackages(Context context, int flags) {
        List<PackageInfo> packageInfoList = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                registerPackageReceiver(context);

                // A flags value of zero is replaced by 4224, the one flag set this cache stores.
                if (flags == 0) {
                    flags = 4224;
                }

                // Flag sets whose bits all lie within 4224 go through the cached list; any other
                // bit goes straight to the system uncached.
                if ((flags & 4224) == flags) {
                    List<PackageInfo> listFromRef = installedPackagesRef.get();
                    // When nothing is cached and flags is a strict subset of 4224,
                    // fetchInstalledPackages queries with those flags but stores nothing.
                    packageInfoList = fetchInstalledPackages(listFromRef, context, flags);
                } else {
                    try {
                        packageInfoList = pm.getInstalledPackages(flags);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return packageInfoList;
    }

    /**
     * listFromRef is the cached referent or null. When it is null the system is queried, and the
     * result is stored even if it is null.
     */
    private List<ResolveInfo> fetchResolveInfo(List<ResolveInfo> listFromRef,
            final String intentKey, Context context, Intent intent, int flags) {
        List<ResolveInfo> result = null;
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            if (listFromRef != null) {
                result = new ArrayList<ResolveInfo>();
                result.addAll(listFromRef);
            } else {
                List<ResolveInfo> list = pm.queryIntentActivities(intent, flags);
                // A null list is stored as a reference holding null, which reads back as a miss on
                // the next call.
                resolveInfoRefs.put(intentKey, ReferenceFactory.createResolveListRef(list));
                if (list != null) {
                    result = new ArrayList<ResolveInfo>();
                    result.addAll(list);
                }

                // The class lock and receiverRegistered let only the first non-null query in the
                // main process start the thread that fills labelRefs through getAppLabel.
                synchronized (PackageInfoCache.class) {
                    if (RuntimeCheck.isMainProcess() && !receiverRegistered && list != null) {
                        receiverRegistered = true;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                if (list != null) {
                                    for (ResolveInfo resolveInfo : list) {
                                        getAppLabel(resolveInfo);
                                    }
                                }
                            }
                        }, "PackageInfoLoader:labelPreload").start();
                    }
                }
            }
        }
        return result;
    }

    private List<PackageInfo> fetchInstalledPackages(List<PackageInfo> listFromRef,
            Context context, int flags) {
        List<PackageInfo> result = null;
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            if (listFromRef != null) {
                result = new ArrayList<PackageInfo>();
                result.addAll(listFromRef);
            } else {
                if (flags == 0) {
                    flags = 4224;
                }
                List<PackageInfo> list = null;
                try {
                    list = pm.getInstalledPackages(flags);
                } catch (Throwable e) {
                }

                // Only the default flag set is stored, so a subset query leaves the cached list
                // untouched.
                if (flags == 4224) {
                    installedPackagesRef = ReferenceFactory.createPackageListRef(list);
                }
                if (list != null) {
                    result = new ArrayList<PackageInfo>();
                    result.addAll(list);
                }
            }
        }
        return result;
    }

    /**
     * Flags other than 0 and GET_META_DATA go straight to the system. Those two values share one
     * cached entry fetched with GET_META_DATA. A missing package or any failure comes back as
     * null, because the rethrown NameNotFoundException is caught by the outer handler.
     */
    public ApplicationInfo getApplicationInfo2(String packageName, int flags) {
        ApplicationInfo ai = null;
        try {
            if (0 != flags && PackageManager.GET_META_DATA != flags) {
                ai = MobileDubaApplication.getInstance().getPackageManager()
                        .getApplicationInfo(packageName, flags);
            } else if (0 == flags || PackageManager.GET_META_DATA == flags) {
                Reference<ApplicationInfo> aiRef = appInfoRefs.get(packageName);
                if (aiRef != null) {
                    ai = aiRef.get();
                }
                if (ai == null) {
                    try {
                        ai = MobileDubaApplication.getInstance().getPackageManager()
                                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        if (null != ai) {
                            if (0 == flags || PackageManager.GET_META_DATA == flags) {
                                appInfoRefs.put(packageName, ReferenceFactory.createAppInfoRef(ai));
                            }
                        }
                    } catch (PackageManager.NameNotFoundException nf) {
                        throw nf;
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            ai = null;
        }
        return ai;
    }

    /**
     * On the cached path, a NULL_REFERENCE entry throws at once and a live entry is returned
     * directly. Otherwise the cached installed list is searched ignoring case, and the answer is
     * remembered whether or not the package is found. The system is asked only when the list is
     * not cached or flags has bits outside 4224.
     */
    public PackageInfo getPackageInfo2(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        if (flags == 0) {
            flags = 4224;
        }

        PackageInfo packageInfo = null;
        if ((flags & 4224) == flags) {
            Reference<PackageInfo> pi = packageInfoRefs.get(packageName);
            if (pi == NULL_REFERENCE) {
                throw new PackageManager.NameNotFoundException();
            }
            if (pi != null) {
                packageInfo = pi.get();
            }
            if (packageInfo != null) {
                return packageInfo;
            }

            List<PackageInfo> installedPackages = installedPackagesRef.get();
            // A cached full list is treated as complete, so a package absent from it is recorded
            // as missing without asking the system.
            if (installedPackages != null) {
                for (PackageInfo p : installedPackages) {
                    if (p.packageName.equalsIgnoreCase(packageName)) {
                        packageInfo = p;
                        break;
                    }
                }
                if (packageInfo == null) {
                    packageInfoRefs.put(packageName, NULL_REFERENCE);
                    throw new PackageManager.NameNotFoundException();
                }
                packageInfoRefs.put(packageName, ReferenceFactory.createPackageInfoRef(packageInfo));
                return packageInfo;
            }
        }
        if (packageInfo == null) {
            try {
                packageInfo = MobileDubaApplication.getInstance().getPackageManager()
                        .getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException nf) {
                // Only the default flag set records a miss. A subset query still throws but leaves
                // no marker.
                if (flags == 4224) {
                    packageInfoRefs.put(packageName, NULL_REFERENCE);
                }
                throw nf;
            }
            if (flags == 4224 && null != packageInfo) {
                packageInfoRefs.put(packageName, ReferenceFactory.createPackageInfoRef(packageInfo));
            }
        }

        return packageInfo;

    }

    /**
     * synchronized so that concurrent first queries create one receiver. packageReceiver is set
     * before registering, so if registration throws it is never retried.
     */
    private synchronized void registerPackageReceiver(final Context context) {
        if (null == packageReceiver) {
            packageReceiver = new PackageChangeReceiver(this);

            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addDataScheme("package");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            try {
                context.registerReceiver(packageReceiver, filter);
                // A second registration uses a filter with no data scheme. Locale broadcasts carry
                // no package data, so they cannot match the first filter's "package" scheme.
                final IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                context.registerReceiver(packageReceiver, localeFilter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The field is cleared only when unregistering succeeds. If it throws, later queries still see
     * a receiver and register no new one.
     */
    public synchronized void unregisterPackageReceiver() {
        if (null != packageReceiver) {
            try {
                MobileDubaApplication.getInstance().unregisterReceiver(packageReceiver);
                packageReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tries three keys in turn, each "package:labelRes": resolvePackageName with ri.labelRes, then
     * the component's package with ri.labelRes, then the component's package with its own
     * labelRes. A cached string is returned directly; otherwise loadLabel is called and its text
     * stored, trimmed for the first two keys only. Null input returns "", and an exception returns
     * the package name.
     */
    public String getAppLabel(ResolveInfo ri) {
        if (ri == null) {
            return "";
        }

        String ret = null;

        final ComponentInfo componentInfo = (ri.activityInfo != null) ? ri.activityInfo
                : ri.serviceInfo;
        try {
            final PackageManager packageManager = MobileDubaApplication.getInstance().getPackageManager();

            if (ri.resolvePackageName != null && ri.labelRes != 0) {
                final String key = ri.resolvePackageName + ":" + ri.labelRes;
                final Reference<String> ref = labelRefs.get(key);
                if (ref != null) {
                    ret = ref.get();
                }

                if (ret != null) {
                    return ret;
                }

                final CharSequence seq = ri.loadLabel(packageManager);
                if (seq != null) {
                    ret = seq.toString().trim();
                    labelRefs.put(key, ReferenceFactory.createStringRef(ret));
                    return ret;
                }
            }

            final ApplicationInfo app = componentInfo.applicationInfo;

            if (ri.labelRes != 0) {
                final String key = componentInfo.packageName + ":" + ri.labelRes;
                final Reference<String> ref = labelRefs.get(key);
                if (ref != null) {
                    ret = ref.get();
                }

                if (ret != null) {
                    return ret;
                }

                final CharSequence seq = ri.loadLabel(packageManager);
                if (seq != null) {
                    ret = seq.toString().trim();
                    labelRefs.put(key, ReferenceFactory.createStringRef(ret));
                    return ret;
                }
            }

            // When the component's labelRes is 0 the key becomes "pkg:0". Every such component of
            // one package then reuses the first label stored under it.
            final String key = componentInfo.packageName + ":" + componentInfo.labelRes;
            final Reference<String> ref = labelRefs.get(key);
            if (ref != null) {
                ret = ref.get();
            }
            if (ret == null) {
                ret = ri.loadLabel(packageManager).toString();
                labelRefs.put(key, ReferenceFactory.createStringRef(ret));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = componentInfo.packageName;
        }

        return ret;
    }

    /**
     * Replaces installedPackagesRef with a reference holding null rather than null itself, so
     * callers of get() need no null check on the field.
     */
    final void clearCaches() {
        installedPackagesRef = ReferenceFactory.createPackageListRef(null);
        resolveInfoRefs.clear();
        packageInfoRefs.clear();
        appInfoRefs.clear();
        labelRefs.clear();
    }

}
