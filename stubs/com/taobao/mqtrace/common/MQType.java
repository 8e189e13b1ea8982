// Stand-in for the trace library's MQType.
package com.taobao.mqtrace.common;

public enum MQType {
    METAQ
}
