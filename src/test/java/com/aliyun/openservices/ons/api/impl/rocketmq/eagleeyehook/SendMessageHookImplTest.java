/*
 * Tests the send trace hook. sendMessageBefore keeps a given eagleTraceId or adds fresh trace and
 * rpc ids, and it sets no trace context for groups named in the mqtrace.off property.
 * sendMessageAfter records the send result, or the first line of the exception. sendBefore builds
 * each context the same way and runs the before step, and trace pulls the MQTraceContext out of
 * the map the hook stores under HookType.METAQ.
 */
package com.aliyun.openservices.ons.api.impl.rocketmq.eagleeyehook;

import com.alibaba.ons.open.trace.core.common.HookType;
import com.alibaba.rocketmq.client.hook.SendMessageContext;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.taobao.mqtrace.common.MQTraceContext;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.*;

public class SendMessageHookImplTest {
    private final SendMessageHookImpl hook = new SendMessageHookImpl();

    private SendMessageContext sendBefore(String group, String traceId) {
        Message message = new Message("topic", "tag", "key", new byte[1]);
        // A null traceId stores a null property, which the hook treats as no trace id and
        // replaces.
        message.putUserProperty("eagleTraceId", traceId);
        SendMessageContext context = new SendMessageContext();
        context.setProducerGroup(group);
        context.setMessage(message);
        context.setMq(new MessageQueue("broker-a", 3));
        hook.sendMessageBefore(context);
        return context;
    }

    private static MQTraceContext trace(SendMessageContext context) {
        return (MQTraceContext) ((Map<?, ?>) context.getMqTraceContext()).get(HookType.METAQ);
    }

    @Test
    public void beforeWritesTraceIdsOnlyWhereNone() {
        Message fresh = sendBefore("group", null).getMessage();
        assertNotNull(fresh.getUserProperty("eagleTraceId"));
        assertNotNull(fresh.getUserProperty("eagleRpcId"));

        SendMessageContext traced = sendBefore("group", "t1");
        // The bean's trace id equals the given t1, and the message still carries t1, so an
        // existing id is not replaced.
        assertEquals("t1", trace(traced).getTraceBeans().get(0).getTraceId());
        assertEquals("t1", traced.getMessage().getUserProperty("eagleTraceId"));

        // The property lasts for the whole JVM, so quiet stays untraced in later tests, while
        // group keeps tracing because it is not in the comma-split list.
        System.setProperty("mqtrace.off", "quiet");
        assertNull(sendBefore("quiet", null).getMqTraceContext());
    }

    @Test
    public void afterRecordsResultOrFirstErrorLine() {
        SendMessageContext sent = sendBefore("group", null);
        sent.setSendResult(new SendResult(SendStatus.SEND_OK, "id1", 42));
        hook.sendMessageAfter(sent);
        assertTrue(trace(sent).isSuccess());
        assertEquals("SEND_OK", trace(sent).getStatus());
        assertEquals("id1", trace(sent).getTraceBeans().get(0).getMsgId());
        // msgId and offset are copied from the SendResult: id1 and queueOffset 42.
        assertEquals(42, trace(sent).getTraceBeans().get(0).getOffset());

        SendMessageContext failed = sendBefore("group", null);
        // For timeout\nat host the error becomes timeout, since only the text before the first
        // line break is kept.
        failed.setException(new Exception("timeout\nat host"));
        hook.sendMessageAfter(failed);
        assertFalse(trace(failed).isSuccess());
        assertEquals("timeout", trace(failed).getErrorMsg());
    }
}
