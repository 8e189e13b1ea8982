/*
 * Tests RamRoleService against one MetadataServer shared by all tests. It checks that credentials
 * fill in for a padded role name, that unknown roles throw, that a background refresh writes new
 * values into the same object, and that the refresh thread is a daemon. The server and ramrole.url
 * are set once, before any service is built.
 */
package com.aliyun.openservices.ons.api.impl.auth;

import com.aliyun.openservices.ons.api.exception.ONSClientException;
import com.aliyun.openservices.ons.api.impl.authority.SessionCredentials;
import metadata.MetadataServer;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class RamRoleServiceTest {
    private static MetadataServer server;

    @BeforeClass
    public static void startMetadataServer() throws Exception {
        // Answers expire 2000 ms after they are given, short enough for a refresh to happen inside
        // a test.
        server = new MetadataServer(2000, "role");
        System.setProperty("ramrole.url", server.getUrl());
    }

    @Test
    public void fillsCredentialsForTrimmedRole() {
        SessionCredentials credentials = new SessionCredentials();
        // The server serves only role, so this passing shows the surrounding spaces are trimmed
        // before the request.
        new RamRoleService(" role ", credentials);
        assertTrue(credentials.getAccessKey().startsWith("STS."));
        assertNotNull(credentials.getSecretKey());
        assertNotNull(credentials.getSecurityToken());
    }

    @Test(expected = ONSClientException.class)
    public void unknownRoleFails() {
        new RamRoleService("other", new SessionCredentials());
    }

    @Test
    public void refreshesIntoSameCredentials() throws Exception {
        SessionCredentials credentials = new SessionCredentials();
        new RamRoleService("role", credentials);
        String first = credentials.getAccessKey();
        // The first refresh, 5 s on, fails; the retry 5 s later succeeds.
        server.stopFor(6000);
        // Polls at most 150 times, 100 ms apart, for 15 s in all, which leaves room for the failed
        // refresh and its retry.
        for (int i = 0; i < 150 && first.equals(credentials.getAccessKey()); i++) {
            Thread.sleep(100);
        }
        assertNotEquals(first, credentials.getAccessKey());
    }

    @Test
    public void refreshThreadLetsTheJvmExit() {
        new RamRoleService("role", new SessionCredentials());
        // Any thread named ONSClient must be a daemon, or a live refresh thread would keep the JVM
        // from exiting.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertTrue(!thread.getName().startsWith("ONSClient") || thread.isDaemon());
        }
    }
}
