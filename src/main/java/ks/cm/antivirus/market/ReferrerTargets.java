package ks.cm.antivirus.market;

import ks.cm.antivirus.apps.KnownPackages;

/**
 * The store pages that referrer links open: the medium target takes "utm_medium" referrers, the
 * source target "utm_source" ones.
 */
public class ReferrerTargets {
    public static final String MEDIUM_TARGET = KnownPackages.CMB_PACKAGE;
    public static final String SOURCE_TARGET = KnownPackages.LOCKER_PACKAGE;
}
