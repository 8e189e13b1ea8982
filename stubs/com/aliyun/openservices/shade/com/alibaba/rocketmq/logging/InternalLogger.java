// Stand-in for the shaded message-queue library's InternalLogger: hands on to java.util.logging.
package com.aliyun.openservices.shade.com.alibaba.rocketmq.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Unlike the library, where InternalLogger is an interface got from a factory, this stub is a
 * concrete class built from a name.
 */
public class InternalLogger {
    private final Logger logger;

    public InternalLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }
}
