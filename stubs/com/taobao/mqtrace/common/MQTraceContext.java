// Stand-in for the trace library's MQTraceContext.
package com.taobao.mqtrace.common;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * Here mqType and async have setters but no getters.
 */
@Setter
public class MQTraceContext {
    private MQType mqType;
    private boolean async;
    @Getter
    private String group, status, errorMsg;
    @Getter
    private boolean success;
    @Getter
    private List<MQTraceBean> traceBeans;
}
