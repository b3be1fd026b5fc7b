/*
 * Base for a handler that ActionRouterActivity instantiates reflectively and runs with the router
 * activity and the launch arguments.
 */
package ks.cm.antivirus.api;

import android.app.Activity;
import android.os.Bundle;

public abstract class ActionHandler {
    /**
     * context is the live router activity; args may be null when the launch intent carried no
     * arguments.
     */
    public abstract void handleAction(Activity context, Bundle args);
}
