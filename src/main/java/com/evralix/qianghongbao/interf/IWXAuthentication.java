package com.evralix.qianghongbao.interf;

/**
 * Told by NotificationCenter how a WeChat sign-in ended.
 */
public interface IWXAuthentication {

    void onSuccess();

    void onFailure();

    void onCancel();
}
