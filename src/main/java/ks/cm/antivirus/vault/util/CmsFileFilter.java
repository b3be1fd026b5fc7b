/*
 * Accepts names ending in ".cms" in any letter case; FileUtil.hasVaultFiles lists vault files with
 * it.
 */
package ks.cm.antivirus.vault.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * CMS File filter
 */
final class CmsFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".cms");
    }
}
