// Stand-in for the message-queue client's SendResult.
package com.alibaba.rocketmq.client.producer;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SendResult {
    private final SendStatus sendStatus;
    private final String msgId;
    private final long queueOffset;
}
