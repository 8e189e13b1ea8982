// Stand-in for the shaded JSON library's JSONException.
package com.aliyun.openservices.shade.com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
