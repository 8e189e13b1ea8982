// Stand-in for the message-queue client's SendMessageHook.
package com.alibaba.rocketmq.client.hook;

public interface SendMessageHook {
    String hookName();

    void sendMessageBefore(SendMessageContext context);

    void sendMessageAfter(SendMessageContext context);
}
