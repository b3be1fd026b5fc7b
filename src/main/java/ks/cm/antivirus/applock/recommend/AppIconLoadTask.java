/*
 * Picks one app whose icon decorates the lock-screen tutorial view, then fills that view's icon
 * and mock-content images on the UI thread. The caller sets the public fields before calling
 * execute. doInBackground reads the stored list of apps to lock, and resolvePackage picks either a
 * hard-coded package found in that list or the recommended component, computing tintColor for
 * messaging apps along the way. onPostExecute passes the result to bindIcon, which either shows
 * the component's icon through loadIcon and the image loader or swaps in icon-font placeholders,
 * and then it drops targetView.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.cloudspace.R;
import ks.cm.antivirus.common.CmsAsyncTask;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.applockconfig.ComponentSpec;
import ks.cm.antivirus.applock.applockconfig.IconCache;
import ks.cm.antivirus.applock.applockconfig.ShortcutResolver;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.lockpattern.TutorialLockScreenLayout;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppIconLoadTask extends CmsAsyncTask<Void, Void, List<String>> {
    /**
     * Component string parsed by ComponentSpec. It is used when the hard-coded package is absent
     * from the apps to be locked, and the empty default makes resolvePackage skip it.
     */
    public String recommendedPkg = "";
    /**
     * Chooses between two layout adjustments in bindIcon: true calls setLockScreenMovement, false
     * calls setLockScreenMarginLeft.
     */
    public boolean animateMovement = false;
    /**
     * Must be a ViewGroup containing the icon views, or bindIcon does nothing. It is cleared in
     * onPostExecute.
     */
    public View targetView;
    /**
     * Written on the background thread by resolvePackage and read later in bindIcon on the UI
     * thread. It stays 0 (transparent) unless a messaging app's icon was tinted.
     */
    public int tintColor;

    @Override
    protected List<String> doInBackground(Void... params) {
        ArrayList<String> pkgs = new ArrayList<String>();
        // The stored value is comma-separated, so "a,b" gives ["a","b"]. The list always holds
        // exactly one entry, which may be null.
        pkgs.add(resolvePackage(AppLockPrefs.getInstance().getAppsToBeLocked().split(",")));
        return pkgs;
    }

    @Override
    protected void onPostExecute(List<String> pkgs) {
        if (pkgs != null) {
            String pkg = null;
            if (pkgs.size() > 0) {
                pkg = pkgs.get(0);
            }

            // Only a string that ShortcutResolver maps to ComponentSpec gets a real icon. Any
            // other non-null value falls back to the icon-font placeholders.
            if (pkg != null) {
                if (ShortcutResolver.resolveComponentClass(pkg) == ComponentSpec.class) {
                    ComponentSpec specs = ComponentSpec.parse(pkg);
                    // If parsing fails, nothing is bound and the view keeps its inflated images.
                    if (specs != null) {
                        ComponentName cn = new ComponentName(specs.packageName, specs.className);
                        bindIcon(pkg, cn, targetView);
                    }
                } else {
                    bindIcon(null, null, targetView);
                }
            } else {
                // With no resolved package, placeholders appear only for builtin or custom
                // packages. Otherwise the view is left untouched.
                if (ShortcutResolver.isBuiltinPackage(recommendedPkg) || ShortcutResolver.isCustomPackage(recommendedPkg)) {
                    bindIcon(null, null, targetView);
                }
            }

        }

        // Releases the view hierarchy once binding is done, so the finished task does not hold it.
        targetView = null;
    }
    
    /**
     * Returns the first exact match of the hard-coded package, else recommendedPkg when it
     * resolves to ComponentSpec, else null. It also returns null when a messaging app's icon
     * cannot be obtained.
     */
    private String resolvePackage(String[] packages) {
        if (packages != null) {
            int targetPkgIdx = -1;
            for (int i = 0, count = packages.length; i < count; i++) {
                String pkg = packages[i];
                // The match is an exact string comparison, so an entry with surrounding spaces,
                // such as " x" from "a, x", does not match.
                if ("com.facebook.katana".equals(pkg)) {
                    targetPkgIdx = i;
                    break;
                }
            }
            
            String pkg = null;
            if (targetPkgIdx == -1) {
                if (!TextUtils.isEmpty(recommendedPkg)
                        && ShortcutResolver.resolveComponentClass(recommendedPkg) == ComponentSpec.class) {
                    pkg = recommendedPkg;
                    ComponentSpec specs = ComponentSpec.parse(pkg);
                    // Only messaging apps are tinted. Other components are returned with tintColor
                    // unchanged.
                    if (specs != null && !TextUtils.isEmpty(specs.packageName) && AppLockUtils.isMessagingApp(specs.packageName)) {
                        // The cache is keyed by the full component string. On a miss, the icon is
                        // read from the component directly.
                        Drawable localDrawable = IconCache.getInstance().getDrawable(pkg);
                        if (localDrawable == null) {
                            try {
                                localDrawable = AppLockUtils.getComponentIcon(new ComponentName(specs.packageName, specs.className));
                            } catch (Exception localException) {
                                // Any lookup failure makes the whole result null, so onPostExecute
                                // takes the null-package branch.
                                return null;
                            }
                        }
                        if (localDrawable == null) {
                            return null;
                        }
                        
                        // A new, mutated drawable from the constant state has its own state, so
                        // the tint work cannot alter the cached icon. The result then passes
                        // through adjustColor.
                        this.tintColor = ScanBackgroundStyle.cacheTint(pkg, localDrawable.getConstantState().newDrawable().mutate());
                        this.tintColor = ScanBackgroundStyle.adjustColor(this.tintColor);
                    }
                }
            } else {
                pkg = packages[targetPkgIdx];
            }

            return pkg;
        }

        return null;
    }

    /**
     * When cn is null, shows icon-font placeholders. For the hard-coded package, shows only the
     * main icon and resizes the mock content. For other components, loads both icons and tints the
     * fake title if the app is a messaging app.
     */
    private void bindIcon(String pkg, ComponentName cn, View targetView) {
        if (targetView instanceof ViewGroup) {
            final ImageView iconView = (ImageView) targetView.findViewById(R.id.applock_app_icon);
            final ImageView titleIconView = (ImageView) targetView.findViewById(R.id.fake_title_icon);

            if (cn != null) {
                View fakeTitle = targetView.findViewById(R.id.fake_title);
                if ("com.facebook.katana".equals(cn.getPackageName())) {
                    // load facebook icon
                    loadIcon(pkg, cn, iconView, null);
                    fakeTitle.setVisibility(View.GONE);
                    titleIconView.setVisibility(View.GONE);

                    ImageView mobileContent = (ImageView) targetView.findViewById(R.id.mobile_content);
                    mobileContent.setImageResource(R.drawable.fb_content);
                    Context appContext = MobileDubaApplication.getInstance();
                    ViewGroup.LayoutParams layoutParams = mobileContent.getLayoutParams();
                    // The width is changed on the existing params object, and the same width then
                    // drives the lock-screen movement.
                    layoutParams.width = appContext.getResources().getDimensionPixelOffset(
                            R.dimen.intl_lockpattern_fb_content_width);

                    TutorialLockScreenLayout screenLayout = (TutorialLockScreenLayout) targetView.findViewById(R.id.lock_screen_container);
                    // Exactly one of the movement or the left margin is applied, depending on
                    // animateMovement.
                    if (animateMovement) {
                        screenLayout.setLockScreenMovement(layoutParams.width);
                    }

                    View lockScreenContainer = targetView.findViewById(R.id.lock_screen_view_layout);
                    ViewGroup.LayoutParams lockScreenContainerLP = lockScreenContainer.getLayoutParams();

                    ((ViewGroup.MarginLayoutParams) lockScreenContainerLP).leftMargin = appContext.getResources().getDimensionPixelOffset(
                            R.dimen.intl_lockpattern_fb_screen_layout_margin_left);
                    if (!animateMovement) {
                        screenLayout.setLockScreenMarginLeft(((ViewGroup.MarginLayoutParams) lockScreenContainerLP).leftMargin);
                    }
                } else {
                    if (AppLockUtils.isMessagingApp(cn.getPackageName())) {
                        ImageView mobileContent = (ImageView) targetView.findViewById(R.id.mobile_content);
                        // Uses the colour computed in resolvePackage. This is 0 (transparent) if
                        // no tint was computed.
                        fakeTitle.setBackgroundColor(tintColor);
                        mobileContent.setImageResource(R.drawable.msg_content);
                    }
                    loadIcon(pkg, cn, iconView, titleIconView);
                }
            } else {
                // Placeholder mode: both icon-font views are shown and both image views are
                // hidden.
                targetView.findViewById(R.id.fake_title_iconfont).setVisibility(View.VISIBLE);
                titleIconView.setVisibility(View.GONE);
                targetView.findViewById(R.id.applock_app_iconfont).setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tags each view with a "package-class" key, for example "p-p.Main". A cached icon is shown at
     * once; otherwise the default app icon is shown while the image loader fetches the icon using
     * the same key.
     */
    private void loadIcon(String pkg, ComponentName componentName, ImageView iconView, ImageView secondIconView) {
        if (componentName != null) {
            if (iconView != null) {
                String className = componentName.getPackageName() + "-" + componentName.getClassName();
                iconView.setTag(className);
                if (secondIconView != null) {
                    secondIconView.setTag(className);
                }
                Drawable cached = IconCache.getInstance().getDrawable(pkg);
                Drawable drawable = null;
                if (cached != null) {
                    // Each view gets its own drawable instance from the shared constant state.
                    drawable = cached.getConstantState().newDrawable();
                }
                if (drawable != null) {
                    iconView.setImageDrawable(drawable);
                    if (secondIconView != null) {
                        // Here cached is always non-null, because drawable is set only from it, so
                        // the second view also gets a fresh instance.
                        secondIconView.setImageDrawable(cached != null ? cached.getConstantState().newDrawable() : drawable);
                    }
                } else {
                    // The platform default icon stays visible until the asynchronous load replaces
                    // it.
                    iconView.setImageResource(android.R.drawable.sym_def_app_icon);
                    loadActivityIcon(iconView, className);
                    if (secondIconView != null) {
                        loadActivityIcon(secondIconView, className);
                    }
                }
            }
        }
    }

    private void loadActivityIcon(ImageView iconView, String className) {
        String url = "activity_icon://" + className;
        ImageLoader.getInstance().displayImage(url, iconView, CreatePasswordTitleHandler.displayOptions, null);
    }
}
