// Stand-in for the message-queue client's SendStatus.
package com.alibaba.rocketmq.client.producer;

public enum SendStatus {
    SEND_OK
}
