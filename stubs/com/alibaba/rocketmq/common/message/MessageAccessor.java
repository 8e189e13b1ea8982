// Stand-in for the message-queue client's MessageAccessor.
package com.alibaba.rocketmq.common.message;

public class MessageAccessor {
    public static String getOriginMessageId(Message msg) { return msg.getProperty("ORIGIN_MESSAGE_ID"); }
    public static String getTransferFlag(Message msg) { return msg.getProperty("TRANSFER_FLAG"); }
    public static String getCorrectionFlag(Message msg) { return msg.getProperty("CORRECTION_FLAG"); }
}
