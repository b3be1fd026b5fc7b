package ks.cm.antivirus.common;

/**
 * Bits of the features a new user has tried, OR-ed into NewUserReporter's function bits; each
 * feature owns one bit.
 */
public class FunctionBits {
    /** Feature 1: the app locker was applied. */
    public static final long apply_1_app_locker = 1L << 1;
}
