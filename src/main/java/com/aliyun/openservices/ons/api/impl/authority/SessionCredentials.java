/*
 * Mutable key, secret and token that RamRoleService fills in place; callers keep this one
 * instance, because a later background refresh writes new values into it rather than making a new
 * object.
 */
package com.aliyun.openservices.ons.api.impl.authority;

public class SessionCredentials {
    private String accessKey;
    private String secretKey;
    private String securityToken;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
