// Stand-in for the trace library's MQTraceConstants: the hook implements it; nothing is read from it.
package com.taobao.mqtrace.common;

public interface MQTraceConstants {
}
