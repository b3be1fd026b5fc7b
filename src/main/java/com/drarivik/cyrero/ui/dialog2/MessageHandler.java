/*
 * Handler subclass that adds nothing, so messages get Handler's default handling.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.os.Handler;

class MessageHandler extends Handler {
}
