package com.drarivik.cleanmaster.bridge;

import android.content.Context;

/**
 * What the cleaning screens ask of the host about its photo vault.
 */
public interface ICleanCallback {
    void openVault(Context context);

    boolean isVaultAvailable();

    int getVaultItemCount();

    boolean isVaultRecommendEnabled();
}
