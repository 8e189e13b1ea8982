// Stand-in for the message-queue client's CommunicationMode.
package com.alibaba.rocketmq.client.impl;

public enum CommunicationMode {
    SYNC, ASYNC, ONEWAY
}
