// Stand-in for the message-queue client's SendMessageContext.
package com.alibaba.rocketmq.client.hook;

import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageQueue;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

@Getter
@Setter
public class SendMessageContext {
    private String producerGroup, brokerAddr, bornHost;
    private Message message;
    private MessageQueue mq;
    private CommunicationMode communicationMode;
    private Map<String, String> props;
    private SendResult sendResult;
    private Exception exception;
    private Object mqTraceContext;
}
