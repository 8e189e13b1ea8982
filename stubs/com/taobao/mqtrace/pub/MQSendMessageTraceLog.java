// Stand-in for the trace library's MQSendMessageTraceLog: starts traces and logs each send to java.util.logging.
package com.taobao.mqtrace.pub;

import com.taobao.mqtrace.common.MQTraceBean;
import com.taobao.mqtrace.common.MQTraceContext;

import java.util.UUID;
import java.util.logging.Logger;

public class MQSendMessageTraceLog {
    private static final Logger LOGGER = Logger.getLogger("mqtrace");

    /**
     * In this stub a trace id is just a dashless random UUID with rpc id "0", set only where none
     * exists.
     */
    public static void sendMessageBefore(MQTraceContext context) {
        for (MQTraceBean bean : context.getTraceBeans()) {
            if (bean.getTraceId() == null) {
                bean.setTraceId(UUID.randomUUID().toString().replace("-", ""));
                bean.setRpcId("0");
            }
        }
    }

    public static void sendMessageAfter(MQTraceContext context) {
        for (MQTraceBean bean : context.getTraceBeans()) {
            LOGGER.info("send|" + context.getGroup() + "|" + bean.getTopic() + "|" + bean.getTraceId() + "|"
                    + bean.getMsgId() + "|" + bean.getOffset() + "|"
                    + (context.isSuccess() ? context.getStatus() : "error: " + context.getErrorMsg()));
        }
    }
}
