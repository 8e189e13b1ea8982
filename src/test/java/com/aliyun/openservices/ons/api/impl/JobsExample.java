/*
 * Runs three client pieces against a local metadata server and prints what they produce. First it
 * fetches role credentials into a SessionCredentials. Then it drives the send trace hook through
 * one successful and one failed async send. Last it prints a hex HMAC for each SigningAlgorithm
 * name. The ramrole.url property is set first because RamRoleService takes the metadata base from
 * it.
 */
package com.aliyun.openservices.ons.api.impl;

import com.alibaba.rocketmq.client.hook.SendMessageContext;
import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.aliyun.openservices.ons.api.exception.ONSClientException;
import com.aliyun.openservices.ons.api.impl.auth.RamRoleService;
import com.aliyun.openservices.ons.api.impl.authority.SessionCredentials;
import com.aliyun.openservices.ons.api.impl.rocketmq.eagleeyehook.SendMessageHookImpl;
import com.aliyun.openservices.ons.api.impl.rocketmq.spas.SigningAlgorithm;
import metadata.MetadataServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;

public class JobsExample {
    public static void main(String[] args) throws Exception {
        // Each answer expires 3600000 ms, one hour, after it is given, and only demo-role is
        // served.
        System.setProperty("ramrole.url", new MetadataServer(3600000, "demo-role").getUrl());
        SessionCredentials credentials = new SessionCredentials();
        // The constructor fills the passed credentials itself, so the returned service object need
        // not be kept.
        new RamRoleService("demo-role", credentials);
        System.out.println("credentials: " + credentials.getAccessKey() + " " + credentials.getSecretKey()
                + " " + credentials.getSecurityToken());
        try {
            // The server answers 404 for a role it does not list, and that surfaces here as
            // ONSClientException.
            new RamRoleService("unknown-role", new SessionCredentials());
        } catch (ONSClientException e) {
            System.out.println("unknown role: " + e.getMessage());
        }

        SendMessageHookImpl hook = new SendMessageHookImpl();
        // Two passes: a SEND_OK result, then null plus an exception, so both the success and the
        // error path of sendMessageAfter run.
        for (SendResult result : new SendResult[] {new SendResult(SendStatus.SEND_OK, "msg-1", 7), null}) {
            Message message = new Message("demo-topic", "tag", "key", "hello".getBytes("UTF-8"));
            SendMessageContext context = new SendMessageContext();
            context.setProducerGroup("demo-group");
            context.setMessage(message);
            context.setBrokerAddr("127.0.0.1:10911");
            context.setMq(new MessageQueue("broker-a", 1));
            context.setCommunicationMode(CommunicationMode.ASYNC);
            // This must run before the ids are read: it writes eagleTraceId and eagleRpcId into a
            // message that has none.
            hook.sendMessageBefore(context);
            System.out.println("trace ids: " + message.getUserProperty("eagleTraceId") + " "
                    + message.getUserProperty("eagleRpcId"));
            context.setSendResult(result);
            // The message has two lines; the hook keeps only the first, broker busy, as the trace
            // error text.
            context.setException(result == null ? new Exception("broker busy\nat broker-a") : null);
            hook.sendMessageAfter(context);
        }

        // Each constant's name serves as both the JCA Mac algorithm and the key algorithm.
        for (SigningAlgorithm algorithm : SigningAlgorithm.values()) {
            Mac mac = Mac.getInstance(algorithm.name());
            mac.init(new SecretKeySpec("demo-key".getBytes("UTF-8"), algorithm.name()));
            byte[] hmac = mac.doFinal("hello".getBytes("UTF-8"));
            // The width is two hex digits per byte, so leading zero bytes that BigInteger drops
            // come back as zeros; a 32-byte MAC, for example, gives %064x.
            System.out.println(algorithm + ": " + String.format("%0" + hmac.length * 2 + "x", new BigInteger(1, hmac)));
        }
        // The stand-in server runs on: exit once all is printed.
        System.exit(0);
    }
}
