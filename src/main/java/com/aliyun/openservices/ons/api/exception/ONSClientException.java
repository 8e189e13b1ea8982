/*
 * An unchecked exception carrying only a message, thrown for unknown roles.
 */
package com.aliyun.openservices.ons.api.exception;

public class ONSClientException extends RuntimeException {
    public ONSClientException(String message) {
        super(message);
    }
}
