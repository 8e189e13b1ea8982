/*
 * Hands every caller the same logger named ONSClient, created once when the class loads.
 */
package com.aliyun.openservices.ons.api.impl.util;

import com.aliyun.openservices.shade.com.alibaba.rocketmq.logging.InternalLogger;

public class ClientLoggerUtil {
    private static final InternalLogger CLIENT_LOGGER = new InternalLogger("ONSClient");

    public static InternalLogger getClientLogger() {
        return CLIENT_LOGGER;
    }
}
