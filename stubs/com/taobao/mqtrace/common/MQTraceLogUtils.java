// Stand-in for the trace library's MQTraceLogUtils: tracing is on unless the group is in -Dmqtrace.off=a,b.
package com.taobao.mqtrace.common;

import java.util.Arrays;

public class MQTraceLogUtils {
    public static boolean isTraceLogOn(String group) {
        return !Arrays.asList(System.getProperty("mqtrace.off", "").split(",")).contains(group);
    }
}
