package ks.cm.antivirus.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;

/**
 * Access to another app's provider: the client is unstable, so a crash of that app's process
 * shows up as an exception of the call instead of taking this process down.
 */
public class ContentResolverHelper {

    /**
     * @return the client, or null when no provider serves the address; release it after use
     */
    public static ContentProviderClient acquireClient(ContentResolver resolver, Uri uri) {
        return resolver.acquireUnstableContentProviderClient(uri);
    }
}
