// Stand-in for the Facebook SDK (core/login): nobody is ever signed in; the current token and profile stay null.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
