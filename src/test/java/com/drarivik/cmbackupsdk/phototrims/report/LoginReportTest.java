package com.drarivik.cmbackupsdk.phototrims.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The login report's fail reason depends on the error code and on the login type that
 * produced it.
 */
public class LoginReportTest {

    @Test
    public void failReasonNeedsTheMatchingLoginType() {
        assertEquals(3, LoginReport.mapFailReason(-10001, 2));
        assertEquals(4, LoginReport.mapFailReason(-10002, 6));
        assertEquals(0, LoginReport.mapFailReason(-10002, 1));
        assertEquals(15, LoginReport.mapFailReason(-11001, 2));
        assertEquals(1, LoginReport.toByteFlag(0));
        assertEquals(3, LoginReport.toByteFlag(-2));
    }
}
