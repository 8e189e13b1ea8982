// Stand-in for the message-queue client's Message.
package com.alibaba.rocketmq.common.message;

import java.util.HashMap;
import java.util.Map;

public class Message {
    private final String topic;
    private final byte[] body;
    private final Map<String, String> properties = new HashMap<String, String>();

    public Message(String topic, String tags, String keys, byte[] body) {
        this.topic = topic;
        this.body = body;
        properties.put("TAGS", tags);
        properties.put("KEYS", keys);
    }

    public String getTopic() { return topic; }
    public byte[] getBody() { return body; }
    public String getTags() { return properties.get("TAGS"); }
    public String getKeys() { return properties.get("KEYS"); }
    public String getBuyerId() { return properties.get("BUYER_ID"); }
    public String getProperty(String name) { return properties.get(name); }
    public String getUserProperty(String name) { return properties.get(name); }
    /**
     * This stub accepts any name and null values, whereas the client's Message throws for names
     * reserved for system properties.
     */
    public void putUserProperty(String name, String value) { properties.put(name, value); }
}
