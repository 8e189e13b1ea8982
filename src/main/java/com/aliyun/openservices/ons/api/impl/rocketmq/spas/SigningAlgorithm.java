/*
 * Enumerates three HMAC signing algorithm choices, each constant named after its algorithm.
 */
package com.aliyun.openservices.ons.api.impl.rocketmq.spas;

public enum SigningAlgorithm {
    HmacSHA1,

    HmacSHA256,

    HmacMD5;
}
