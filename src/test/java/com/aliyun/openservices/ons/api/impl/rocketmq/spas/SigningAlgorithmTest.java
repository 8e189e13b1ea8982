/*
 * Checks that each SigningAlgorithm constant's name is a Mac algorithm the JDK knows, because
 * callers pass that name straight to Mac.getInstance.
 */
package com.aliyun.openservices.ons.api.impl.rocketmq.spas;

import org.junit.Test;

import javax.crypto.Mac;

import static org.junit.Assert.assertEquals;

public class SigningAlgorithmTest {
    @Test
    public void everyNameGivesAMac() throws Exception {
        for (SigningAlgorithm algorithm : SigningAlgorithm.values()) {
            assertEquals(algorithm.name(), Mac.getInstance(algorithm.name()).getAlgorithm());
        }
    }
}
