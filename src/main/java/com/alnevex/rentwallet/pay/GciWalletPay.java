package com.alnevex.rentwallet.pay;

import android.app.Activity;

import com.alnevex.rentwallet.http.model.pay.trade.info.PayTradeInfo;
import com.alnevex.rentwallet.http.model.pay.trade.info.QueryTradeInfo;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.rentwallet.ui.PayViewController;

/**
 * 钱包支付入口：在当前页面弹出支付面板，支付订单
 */
public class GciWalletPay
{
    private static GciWalletPay _my = null;

    public static GciWalletPay getInstance()
    {
        if (_my == null)
            _my = new GciWalletPay();
        return _my;
    }

    /**
     * 支付订单
     * @param mActivity 显示支付面板的页面
     * @param parOrder 应用服务器签名的订单（pay_result）
     * @param payChannelExtension 支付渠道扩展信息（微信支付时上送）
     * @param mCallback 支付结果回调
     */
    public void PayOrder(Activity mActivity, PayTradeInfo parOrder, String payChannelExtension, GciPayListener mCallback)
    {
        // Without an order or a pay channel there is nothing to choose from: the panel stays shut.
        if (parOrder == null || parOrder.pay_channels == null || parOrder.pay_channels.isEmpty())
        {
            mCallback.Fail(-1, "没有可用的支付方式");
            return;
        }
        QueryTradeInfo tradeInfo = new QueryTradeInfo();
        tradeInfo.amount = parOrder.amount;
        tradeInfo.subject = parOrder.subject;
        PayViewController.getInstance(mActivity).ShowPayView(mActivity, parOrder, parOrder.pay_channels,
                payChannelExtension, tradeInfo, mCallback);
    }
}
