// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth.network.response;

public class AccessTokenInfoResponse {
    private final long userId;
    private final long expiresInMillis;

    public AccessTokenInfoResponse(long userId, long expiresInMillis) {
        this.userId = userId;
        this.expiresInMillis = expiresInMillis;
    }

    public long getUserId() {
        return userId;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }
}
