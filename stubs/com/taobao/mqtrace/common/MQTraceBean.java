// Stand-in for the trace library's MQTraceBean.
package com.taobao.mqtrace.common;

import lombok.Getter;
import lombok.Setter;

import java.util.Map;

@Setter
public class MQTraceBean {
    private String originMsgId, tags, keys, buyerId, transferFlag, correctionFlag, bornHost, storeHost, brokerName;
    private int bodyLength, queueId;
    private Map<String, String> props;
    @Getter
    private String topic, traceId, rpcId, eagleEyeUserData, msgId;
    @Getter
    private long offset;
}
