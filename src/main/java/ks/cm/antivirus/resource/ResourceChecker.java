package ks.cm.antivirus.resource;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Locale;

/**
 * The app's resources as notifications need them: in the language chosen in the app (which the
 * app sets as the default locale, and which may differ from the system's), and a check that a
 * layout holds a view before a notification is built from it.
 */
public class ResourceChecker {
    private static Context sContext;

    /**
     * @return the resources in the app's language, or null when they cannot be made
     */
    public static Resources getResources(Context ctx) {
        try {
            sContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            Configuration config = new Configuration(ctx.getResources().getConfiguration());
            config.setLocale(Locale.getDefault());
            return ctx.createConfigurationContext(config).getResources();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True when the layout inflates and holds a view with the id. getResources must have been
     * called before (it records the context); false otherwise.
     */
    public static boolean hasView(int layoutId, int viewId) {
        Context ctx = sContext;
        if (ctx == null) {
            return false;
        }
        try {
            View root = LayoutInflater.from(ctx).inflate(layoutId, null);
            return root.findViewById(viewId) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
