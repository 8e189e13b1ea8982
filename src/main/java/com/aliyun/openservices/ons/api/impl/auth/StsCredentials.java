/*
 * Mutable holder for one set of temporary role credentials: role name, key id, key secret,
 * security token and an expiration kept as a long. It has no logic, so fields stay null or zero
 * until a setter runs, values are stored exactly as given, and nothing here fixes the unit of
 * expiration.
 */
package com.aliyun.openservices.ons.api.impl.auth;

public class StsCredentials {
    private String ramRoleName;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private long expiration;

    public String getRamRoleName() {
        return ramRoleName;
    }

    public void setRamRoleName(String ramRoleName) {
        this.ramRoleName = ramRoleName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
