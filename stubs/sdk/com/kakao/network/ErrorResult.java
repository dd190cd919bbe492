// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.network;

public class ErrorResult {
    /** Code the stand-ins use for "no session": -401, the SDK's invalid-token code. */
    public static final int SESSION_CLOSED_CODE = -401;

    private final int errorCode;
    private final String errorMessage;

    public ErrorResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static ErrorResult sessionClosed() {
        return new ErrorResult(SESSION_CLOSED_CODE, "session is closed");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
