/*
 * Records a trace entry for each message a producer sends, but only when trace logging is on for
 * its producer group. Before the send, a trace context holding one bean of message and route
 * details is built and stored under the METAQ key in the send context's shared map. After the
 * send, the same bean gets the queue, message id and offset, or the context gets the first line of
 * the error, and each half is passed to the trace log. The before hook must run first, because the
 * after hook logs nothing when no stored context is found.
 */
package com.aliyun.openservices.ons.api.impl.rocketmq.eagleeyehook;

import com.alibaba.ons.open.trace.core.common.HookType;
import com.alibaba.rocketmq.client.hook.SendMessageContext;
import com.alibaba.rocketmq.client.hook.SendMessageHook;
import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageAccessor;
import com.taobao.mqtrace.common.MQTraceBean;
import com.taobao.mqtrace.common.MQTraceConstants;
import com.taobao.mqtrace.common.MQTraceContext;
import com.taobao.mqtrace.common.MQTraceLogUtils;
import com.taobao.mqtrace.common.MQType;
import com.taobao.mqtrace.pub.MQSendMessageTraceLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class SendMessageHookImpl implements SendMessageHook, MQTraceConstants {

    public String hookName() {
        return "EagleEyeSendMessageHook";
    }

    public void sendMessageBefore(SendMessageContext context) {

        if (context == null || context.getMessage() == null
                || !MQTraceLogUtils.isTraceLogOn(context.getProducerGroup()))
            return;

        @SuppressWarnings("unchecked")
        Map<HookType, Object> mqTraceContextMap = (Map<HookType, Object>) context.getMqTraceContext();
        // The map is created once and stored back on the send context, so the after hook for the
        // same send reads the entry put here.
        if (mqTraceContextMap == null) {
            mqTraceContextMap = new ConcurrentHashMap<HookType, Object>();
            context.setMqTraceContext(mqTraceContextMap);
        }
        MQTraceContext contextEx = new MQTraceContext();
        mqTraceContextMap.put(HookType.METAQ, contextEx);
        contextEx.setMqType(MQType.METAQ);
        contextEx.setGroup(context.getProducerGroup());
        // Only the ASYNC mode counts as async; sync and oneway sends are both marked not async.
        contextEx.setAsync(CommunicationMode.ASYNC.equals(context.getCommunicationMode()));
        Message message = context.getMessage();
        if (message == null)
            return;
        MQTraceBean bean = new MQTraceBean();
        bean.setTopic(message.getTopic());
        bean.setOriginMsgId(MessageAccessor.getOriginMessageId(message));
        bean.setTags(message.getTags());
        bean.setKeys(message.getKeys());
        bean.setBuyerId(message.getBuyerId());
        bean.setTransferFlag(MessageAccessor.getTransferFlag(message));
        bean.setCorrectionFlag(MessageAccessor.getCorrectionFlag(message));
        bean.setBodyLength(message.getBody().length);
        bean.setBornHost(context.getBornHost());
        bean.setStoreHost(context.getBrokerAddr());
        bean.setBrokerName(context.getMq().getBrokerName());
        bean.setProps(context.getProps());
        List<MQTraceBean> traceBeanList = new ArrayList<MQTraceBean>();
        traceBeanList.add(bean);
        contextEx.setTraceBeans(traceBeanList);

        // Trace ids the message already carries as user properties are copied into the bean before
        // the trace log sees it.
        if (StringUtils.isNotBlank(message.getUserProperty("eagleTraceId"))) {
            bean.setTraceId(message.getUserProperty("eagleTraceId"));
            bean.setRpcId(message.getUserProperty("eagleRpcId"));
            bean.setEagleEyeUserData(message.getUserProperty("eagleData"));
        }
        MQSendMessageTraceLog.sendMessageBefore(contextEx);

        // If the trace log call left a trace id in the bean and the message has none yet, the ids
        // are written onto the message so they travel with it; the user data is written only when
        // it is non-null.
        if (StringUtils.isBlank(message.getProperty("eagleTraceId"))
                && StringUtils.isNotBlank(bean.getTraceId())) {
            message.putUserProperty("eagleTraceId", bean.getTraceId());
            message.putUserProperty("eagleRpcId", bean.getRpcId());
            if (null != bean.getEagleEyeUserData()) {
                message.putUserProperty("eagleData", bean.getEagleEyeUserData());
            }
        }

    }

    @SuppressWarnings("unchecked")
    public void sendMessageAfter(SendMessageContext context) {

        if (context == null || context.getMessage() == null
                || !MQTraceLogUtils.isTraceLogOn(context.getProducerGroup()))
            return;

        Map<HookType, Object> mqTraceContextMap = (Map<HookType, Object>) context.getMqTraceContext();
        if (mqTraceContextMap == null) {
            mqTraceContextMap = new ConcurrentHashMap<HookType, Object>();
            context.setMqTraceContext(mqTraceContextMap);
        }
        // With no entry from sendMessageBefore there is nothing to complete, so nothing is logged.
        MQTraceContext contextEx = (MQTraceContext) mqTraceContextMap.get(HookType.METAQ);
        if (contextEx == null)
            return;
        // Only the first bean is read; sendMessageBefore always stores a list of exactly one.
        MQTraceBean bean = contextEx.getTraceBeans().get(0);
        if (bean != null && context.getSendResult() != null) {
            bean.setQueueId(context.getMq().getQueueId());
            bean.setMsgId(context.getSendResult().getMsgId());
            bean.setOffset(context.getSendResult().getQueueOffset());
            contextEx.setSuccess(true);
            contextEx.setStatus(context.getSendResult().getSendStatus().toString());
        } else {
            // On failure success is left unset; with no exception either, the context is logged
            // with neither a status nor an error message.
            if (context.getException() != null) {
                String errorMsg = context.getException().getMessage();
                // keep only the first line of the exception message
                int lineEnd = errorMsg == null ? -1 : errorMsg.indexOf("\n");
                // For example "timeout\nat broker" becomes "timeout", a message with no newline is
                // kept whole, and a null message stays null.
                contextEx.setErrorMsg(lineEnd < 0 ? errorMsg : StringUtils.substring(errorMsg, 0, lineEnd));
            }
        }
        // This runs on both the success and the failure path.
        MQSendMessageTraceLog.sendMessageAfter(contextEx);
    }
}
