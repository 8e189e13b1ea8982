// Stand-in for the message-queue client's MessageQueue.
package com.alibaba.rocketmq.common.message;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MessageQueue {
    private final String brokerName;
    private final int queueId;
}
