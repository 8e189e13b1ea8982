/*
 * A one-constant enum; METAQ keys the hook's trace-context map.
 */
package com.alibaba.ons.open.trace.core.common;

public enum HookType {
    METAQ;
}
