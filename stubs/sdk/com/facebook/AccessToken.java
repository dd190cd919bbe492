// Stand-in for the Facebook SDK (core/login): nobody is ever signed in; the current token and profile stay null.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    /** Always null: no login ever succeeds. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED userId:" + userId + "}";
    }
}
