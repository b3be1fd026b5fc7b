/*
 * Stand-in for Facebook's Android SDK CallbackManager (com.facebook): hands the activity results
 * of the SDK's screens to the callbacks registered for their request codes.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Answers whether the result belonged to the SDK. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Registers what handles the results of {@code requestCode}. */
    void registerCallback(int requestCode, ResultHandler handler);

    interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                private final java.util.Map<Integer, ResultHandler> mHandlers =
                        new java.util.HashMap<Integer, ResultHandler>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultHandler handler = mHandlers.get(requestCode);
                    return handler != null && handler.onActivityResult(resultCode, data);
                }

                @Override
                public void registerCallback(int requestCode, ResultHandler handler) {
                    mHandlers.put(requestCode, handler);
                }
            };
        }
    }
}
