package com.alnevex.rentwallet.pay.callback;

/**
 * 支付的回调接口
 */

public interface GciPayListener {
    /**
     * 支付成功
     */
    void Success();

    /**
     *  支付失败
     * @param code 错误码
     * @param error  错误信息
     */
    void Fail(int code,String error);

    /**
     * 支付取消
     */
    void Cancel();

    /**
     *  查看支付结果
     */
    void ConfirmIng();
}
