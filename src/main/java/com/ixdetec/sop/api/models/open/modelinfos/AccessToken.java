package com.ixdetec.sop.api.models.open.modelinfos;

/**
 * 访问令牌
 */
public class AccessToken {
    private String accessToken;
    private int expiresIn;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
