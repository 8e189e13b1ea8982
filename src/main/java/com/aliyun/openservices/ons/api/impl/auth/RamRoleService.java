/*
 * Keeps a shared SessionCredentials filled with temporary keys for a named instance role, read
 * over HTTP from the instance metadata service. The constructor fetches once and copies the key,
 * secret and token into the shared object. It then schedules one refresh on a single daemon
 * thread. Each refresh fetches again and copies the new values, so the refreshes form a chain of
 * one-shot tasks until shutdown stops it.
 */
package com.aliyun.openservices.ons.api.impl.auth;

import com.aliyun.openservices.ons.api.exception.ONSClientException;
import com.aliyun.openservices.ons.api.impl.authority.SessionCredentials;
import com.aliyun.openservices.ons.api.impl.util.ClientLoggerUtil;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONException;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.common.utils.HttpTinyClient;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.logging.InternalLogger;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class RamRoleService {
    /**
     * Public and static, so one logger serves every instance and outside code.
     */
    public static final InternalLogger LOGGER = ClientLoggerUtil.getClientLogger();
    // 阿里云内网
    private static final String URL_ECS_RAMROLE = "http://100.100.100.200/latest/meta-data/Ram/security-credentials/";
    // 距过期时间不足30小时时，更新AK
    private static final long DEFAULT_UPDATE_BUFFER_TIME = 30 * 60 * 60 * 1000L;
    private static final long MIN_UPDATE_INTERVAL = 5000L;// 5s
    private static final long HTTP_TIMEOUT = 3000L;// 3s

    // 实例RamRole名称
    private final String ramRoleName;
    /**
     * Owned by the caller and changed in place, so whoever holds this object sees each refresh
     * without being handed a new one.
     */
    private final SessionCredentials sessionCredentials;

    /**
     * One worker thread, so refreshes never run at the same time. Daemon threads do not keep the
     * JVM alive if shutdown is never called.
     */
    private final ScheduledExecutorService scheduledExecutorService
            = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ONSClient-UpdateTokenByRamRoleThread");
            thread.setDaemon(true);
            return thread;
        }
    });


    /**
     * A null name throws on trim. A failed first fetch throws ONSClientException out of the
     * constructor, and no refresh is scheduled.
     */
    public RamRoleService(String ramRoleName, SessionCredentials sessionCredentials) {
        this.ramRoleName = ramRoleName.trim();
        this.sessionCredentials = sessionCredentials;
        // 初始化凭证
        updateStsCredentials(this.ramRoleName);
    }

    // Stops the refresh thread; the owner calls it when it shuts down.
    public void shutdown() {
        // Drops the pending refresh and interrupts one that is running, so the shared credentials
        // stop changing.
        scheduledExecutorService.shutdownNow();
    }

    /**
     * The fetch runs before any setter, so a failed fetch leaves the shared credentials untouched
     * and schedules nothing here. The scheduling happens only after all three values are set.
     */
    private void updateStsCredentials(String ramRoleName) {
        StsCredentials stsCredentials = fetchStsCredentialsByRamRole(ramRoleName);
        sessionCredentials.setAccessKey(stsCredentials.getAccessKeyId());
        sessionCredentials.setSecretKey(stsCredentials.getAccessKeySecret());
        sessionCredentials.setSecurityToken(stsCredentials.getSecurityToken());
        LOGGER.info("update sts credentials success. ramRoleName=" + ramRoleName);
        // 添加过期更新定时器
        addUpdateTimerTask(stsCredentials);
    }

    private void addUpdateTimerTask(final StsCredentials stsCredentials) {
        long now = System.currentTimeMillis();
        // 默认最小更新间隔
        long delay = MIN_UPDATE_INTERVAL;
        // 过期时间-当前时间 > 缓冲时间
        long interval = stsCredentials.getExpiration() - now;
        // The buffer is 30 hours. If expiry is 40 h away, the refresh runs in 10 h, 30 h
        // before expiry. If it is 20 h away, half is used, so 10 h. If it is under 10 s away or
        // already past, the refresh runs after the 5 s floor.
        if (interval > DEFAULT_UPDATE_BUFFER_TIME) {
            delay = interval - DEFAULT_UPDATE_BUFFER_TIME;
        } else {
            // 不足缓冲时间时，取剩余时间的一半
            delay = Math.max(MIN_UPDATE_INTERVAL, interval / 2);
        }
        // schedule runs once, not periodically, so the chain goes on only because each run
        // reschedules.
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each successful update schedules exactly one next run. A failed one is logged
                    // and tried again, timed by the old credentials' expiry.
                    updateStsCredentials(stsCredentials.getRamRoleName());
                } catch (Exception e) {
                    LOGGER.error("add update sts credentials timer task error.", e);
                    // Once the old expiry has passed, the delay falls to the 5 s floor, so failed
                    // refreshes repeat every 5 s until one succeeds.
                    addUpdateTimerTask(stsCredentials);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private StsCredentials fetchStsCredentialsByRamRole(String ramRoleName){
        try {
            // The system property ramrole.url replaces the base address, and the role name is
            // appended to it. The GET sends no headers or parameters and waits at most 3 s.
            HttpTinyClient.HttpResult result = HttpTinyClient.httpGet(System.getProperty("ramrole.url", URL_ECS_RAMROLE) + ramRoleName, null, null, "UTF-8", HTTP_TIMEOUT);
            // This exception is caught by the general catch below, logged again and rethrown with
            // the same message.
            if (200 != result.code || null == result.content || "".equals(result.content)) {
                // 内部问题，日志记录，提示信息反馈给客户
                LOGGER.error("fetch sts credentials by ramRole error. ramRole=" + ramRoleName);
                throw new ONSClientException("fetch sts credentials by ram role[ " + ramRoleName + " ] error. please set right ram role");
            }
            // A missing key field is stored as null, but a missing or malformed Expiration makes
            // parse throw, which ends in ONSClientException.
            JSONObject jsonObject = JSONObject.parseObject(result.content);

            StsCredentials stsCredentials = new StsCredentials();
            stsCredentials.setRamRoleName(ramRoleName);
            stsCredentials.setAccessKeyId(jsonObject.getString("AccessKeyId"));
            stsCredentials.setAccessKeySecret(jsonObject.getString("AccessKeySecret"));
            stsCredentials.setSecurityToken(jsonObject.getString("SecurityToken"));
            // Z is matched as a literal, so the UTC zone comes only from setTimeZone. The
            // formatter is local, so the constructor thread and the timer thread never share one.
            SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
            stsCredentials.setExpiration(utcFormater.parse(jsonObject.getString("Expiration")).getTime());
            return stsCredentials;
        } catch (JSONException e) {
            LOGGER.error("fetch sts credentials by ram role error. ramRole=" + ramRoleName, e);
            throw new ONSClientException("fetch sts credentials by ram role[ " + ramRoleName + " ] error. please set right ram role");
        } catch (Exception e) {
            LOGGER.error("fetch sts credentials by ram role error. ramRole=" + ramRoleName, e);
            throw new ONSClientException("fetch sts credentials by ram role[ " + ramRoleName + " ] error. please set right ram role");
        }
    }
}
