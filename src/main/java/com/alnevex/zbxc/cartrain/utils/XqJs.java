/*
 * Bridges a web page shown in XiaoQiaoActivity to native order payment. JavaScript calls
 * xqGoodsPay with order JSON, which is kept in orderJson; an order is created with
 * CreateValueOrder, the user confirms, then ConfirmValueOrderPay and CompleteValuePaySign run in
 * sequence before the wallet payment panel opens. On success the same orderJson is handed back
 * through activity.notifyXqJs. xqWapTopNav lets the page show or hide the native title bar.
 * @JavascriptInterface methods are called off the UI thread, so UI work is posted with
 * runOnUiThread, and each HTTP callback does the same.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.rentwallet.http.model.pay.trade.info.PayTradeInfo;
import com.alnevex.rentwallet.pay.GCIPay;
import com.alnevex.rentwallet.pay.GciWalletPay;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.OrderController;
import com.alnevex.zbxc.cartrain.http.model.increment.SendIncrementModel;
import com.alnevex.zbxc.cartrain.http.model.theory.ResponseCompleteRemotePaySign;
import com.alnevex.zbxc.cartrain.http.model.theory.ResponseCreateRemoteOrder;
import com.alnevex.zbxc.cartrain.http.model.theory.SendCompleteRemotePaySign;
import com.alnevex.zbxc.cartrain.http.model.theory.SendConfirmRemotePersonalOrderPay;
import com.alnevex.zbxc.cartrain.ui.XiaoQiaoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晓鹊js调用,仅下单支付
 */

public class XqJs
{

	/**
	 * The owning screen, used for UI-thread posting, dismissing the loading indicator, dialogs,
	 * the title bar and the payment-success notification.
	 */
	private XiaoQiaoActivity activity;
	/**
	 * Raw JSON from the latest xqGoodsPay call; a second call before payment finishes overwrites
	 * it, so a success then notifies with the newer text.
	 */
	private String orderJson;

	/**
	 * 构造方法
	 *
	 * @param activity 当前界面
	 */
	public XqJs(XiaoQiaoActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 下单支付
	 *
	 * @param json 订单id
	 */
	@JavascriptInterface
	public void xqGoodsPay(String json)
	{
		Log.e("XqJs", json);
		// Empty input is ignored, and the page gets no feedback.
		if (TextUtils.isEmpty(json))
		{
			return;
		}
		if (!GroupVarManager.getIntance().isLogin())
		{
			// No user to order for: the login screen, as elsewhere in the app.
			activity.runOnUiThread(() -> ForWardUtils.isLegal(activity));
			return;
		}
		try
		{
			// json is JSON text carrying "order_no". It is kept raw so the same text can be handed
			// back through notifyXqJs after payment succeeds.
			orderJson = json;
			doOrderRequest();
		}
		catch (JSONException e)
		{
			// Reached when the JSON is malformed or lacks order_no; in that case no request is
			// sent.
			e.printStackTrace();
		}
	}

	/**
	 * @param json 是否隐藏原应用标题栏
	 */
	@JavascriptInterface
	public void xqWapTopNav(String json)
	{
		Log.e("Tobin", "  xqWapTopNav = " + json);
		if (TextUtils.isEmpty(json))
		{
			return;
		}

		try
		{
			JSONObject jsonObject = new JSONObject(json);
			// getInt throws if is_hide is missing or not numeric, and the title bar is then left
			// unchanged.
			final int status = jsonObject.getInt("is_hide");
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// An is_hide of 1 hides the title bar; any other number shows it.
					activity.changeTitleLayout(status != 1);
				}
			});

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 请求 下单
	 *
	 * @throws JSONException
	 */
	private void doOrderRequest() throws JSONException
	{
		// The stored text is parsed here, so a JSONException reaches xqGoodsPay before any request
		// is made.
		JSONObject jsonObject = new JSONObject(orderJson);
		String orderNo = jsonObject.getString("order_no");
		SendIncrementModel send = new SendIncrementModel();
		// xqGoodsPay has checked that a user is logged in.
		send.UserId = GroupVarManager.getIntance().loginuser.UserId;
		send.StuName = GroupVarManager.getIntance().loginuser.Name;
		send.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
		send.ValueType = "3";// 固定穿3
		send.DetailCode = orderNo;
		// On success the loading indicator is dismissed and the confirmation dialog opens; on
		// error the server message is shown in a dialog.
		OrderController.getInstance().doHttpTask("CreateValueOrder", send, activity,
				new OnHttpResponse<ResponseCreateRemoteOrder>()
		{
			@Override
			public void res(ResponseCreateRemoteOrder responseCreateRemoteOrder, Object send)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						activity.canelLoading();
						showPayInfo(responseCreateRemoteOrder);
					}
				});
			}

			@Override
			public void onBillError(int code, final String message, Object send)
			{
				activity.runOnUiThread(() -> {
					activity.canelLoading();
					GciDialogManager.getInstance().showMessageBox("提示", message, false, null, activity, null);
				});
			}
		}, ResponseCreateRemoteOrder.class, null);
	}

	/**
	 * 显示支付信息
	 *
	 * @param order 订单对象
	 */
	private void showPayInfo(final ResponseCreateRemoteOrder order)
	{
		// Choosing cancel does nothing further, and the page is not notified.
		GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[]{"确定支付", "取消"}, false, new OnComfireListener()
		{
			@Override
			public void onClickOK()
			{
				SendConfirmRemotePersonalOrderPay pay = new SendConfirmRemotePersonalOrderPay();
				pay.orderNO = order.orderNO;
				// A loading indicator is shown before each of the two chained requests and
				// dismissed in each callback of that request.
				GciDialogManager2.getInstance().showLoading("正在进行支付...", activity, null);
				OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", pay, activity, new OnHttpResponse<Object>()
				{
					@Override
					public void res(Object data, Object send)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								activity.canelLoading();
								// The sign request runs only after ConfirmValueOrderPay succeeds,
								// using the order number and card id from the CreateValueOrder
								// response.
								SendCompleteRemotePaySign sign = new SendCompleteRemotePaySign();
								sign.UserId = GroupVarManager.getIntance().loginuser.UserId;
								sign.orderNO = order.orderNO;
								sign.stuCardId = order.stuCardId;
								GciDialogManager2.getInstance().showLoading("获取支付信息...",activity,null);
								OrderController.getInstance().doHttpTask("CompleteValuePaySign", sign, activity, new OnHttpResponse<ResponseCompleteRemotePaySign>()
								{
									@Override
									public void res(final ResponseCompleteRemotePaySign responseCompleteRemotePaySign, Object send)
									{
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												activity.canelLoading();
												showPayPanel(responseCompleteRemotePaySign);
											}
										});

									}

									@Override
									public void onBillError(int code, final String message, Object send)
									{
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												activity.canelLoading();
												GciDialogManager.getInstance().showMessageBox("提示", message, false, null, activity, null);
											}
										});
									}
								}, ResponseCompleteRemotePaySign.class, null);
							}
						});
					}

					@Override
					public void onBillError(int code, final String message, Object send)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								activity.canelLoading();
								GciDialogManager.getInstance().showMessageBox("提示", message, false, null, activity, null);
							}
						});
					}
				}, Object.class, null);

			}

			@Override
			public void onClickCanl()
			{

			}
		}, activity);
	}

	/**
	 * 显示支付面板
	 *
	 * @param sign 验证接口返回的数据体
	 */
	private void showPayPanel(ResponseCompleteRemotePaySign sign)
	{

		// pay_result is JSON text deserialized into the wallet trade info; pay_channel_extension
		// is passed through as is.
		PayTradeInfo tradeInfo = CommonTool.gson.fromJson(sign.pay_result, PayTradeInfo.class);
		GCIPay.getInstance().setWalletAppid("YOUR_WALLET_APP_ID");
		GciWalletPay.getInstance().PayOrder(activity, tradeInfo, sign.pay_channel_extension, new GciPayListener()
		{
			@Override
			public void Success()
			{
				L.d("KJVideoPay", "success");
				GciDialogManager.getInstance().showMessageBox("支付结果", "您的订单支付成功,状态更新需要一点时间,请您稍候...", false, new OnMessageBoxClickListener()
				{
					@Override
					public void onClickOK()
					{
						// The page is notified only after the user dismisses the success dialog,
						// and it receives the stored order JSON.
						activity.notifyXqJs(orderJson);
					}
				}, activity,null);
			}

			@Override
			public void Fail(int code, String message)
			{
				L.d("KJVideoPay", "fail" + message);
				// A user-cancel failure is reworded to the same text that Cancel shows.
				if ("用户取消".equals(message))
				{
					message = "支付未完成";
				}
				GciDialogManager.getInstance().showMessageBox("提示", message, false, null, activity, null);
			}

			@Override
			public void Cancel()
			{
				L.d("KJVideoPay", "cancel");
				GciDialogManager.getInstance().showMessageBox("提示", "支付未完成", false, null, activity, null);
			}

			@Override
			public void ConfirmIng()
			{
				// The pending-confirmation state only logs and shows no dialog.
				L.d("KJVideo", "confirming");
			}
		});

	}

}
