/*
 * Routes a logged-in user to the right remote study screen and runs the paid-order flow that
 * unlocks it. The carrier-type lookup (toRemoteFragment or paySuccessGetCarrierType) feeds
 * forwardByCarrierType, which opens RemoteActivity with a chosen h5type, launches another
 * installed app, creates a student record first, or falls back to PaySuccessActivity. Payment runs
 * CreateRemoteOrder, a confirm dialog, ConfirmRemotePersonalOrderPay, CompleteRemotePaySign and
 * then the wallet pay panel, while coupon redemption through PreCardConsume is a shorter path.
 * Both payment paths end, once the user closes the success notice, by calling
 * paySuccessGetCarrierType, so payment leads straight into the study screen. Network callbacks
 * hand their UI work to runOnUiThread, and the static h5type is copied into GroupVarManager before
 * RemoteActivity starts.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.alnevex.nutil.comm.Des;
import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseActivity;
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
import com.alnevex.zbxc.cartrain.controller.TheoryController;
import com.alnevex.zbxc.cartrain.event.PayMsgEvent;
import com.alnevex.zbxc.cartrain.http.model.theory.ResponseCompleteRemotePaySign;
import com.alnevex.zbxc.cartrain.http.model.theory.ResponseCreateRemoteOrder;
import com.alnevex.zbxc.cartrain.http.model.theory.ResponseGetRemoteCarrierType;
import com.alnevex.zbxc.cartrain.http.model.theory.SendCompleteRemotePaySign;
import com.alnevex.zbxc.cartrain.http.model.theory.SendConfirmRemotePersonalOrderPay;
import com.alnevex.zbxc.cartrain.http.model.theory.SendCreateRemoteOrder;
import com.alnevex.zbxc.cartrain.http.model.theory.SendGetRemoteCarrierType;
import com.alnevex.zbxc.cartrain.http.model.theory.SendPreCardConsume;
import com.alnevex.zbxc.cartrain.ui.IdeologicalEducationActivity;
import com.alnevex.zbxc.cartrain.ui.LoginActivity;
import com.alnevex.zbxc.cartrain.ui.PaySuccessActivity;
import com.alnevex.zbxc.cartrain.ui.RemoteActivity;
import com.alnevex.zbxc.cartrain.ui.SchoolRolRegisterActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RemoteUtils
{
	/**
	 * Screen variant chosen by forwardByCarrierType and mirrored into GroupVarManager.h5type
	 * before RemoteActivity opens: 0 for carrier type 1, 1 for type 3, and 2 after the type 4
	 * student record is created; it stays -1 until one of these runs.
	 */
	public static int h5type = -1;
	/**
	 * Reset to 0 only when carrier type 1 is chosen; no other code in this class reads or writes
	 * it.
	 */
	public static int tongAnAdsIndex = 0;

	/**
	 * 
	 * @param context
	 * @param url初始化URL
	 */
	private static void goBrowser(BaseActivity context, String url)
	{
		// Builds a VIEW intent for the URL and wraps it in a chooser titled for picking a browser;
		// resolveActivity on the plain intent checks that at least one app can open it, so nothing
		// is started when none can.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		Intent chooser = Intent.createChooser(intent, "请选择浏览器");
		if (intent.resolveActivity(context.getPackageManager()) != null)
			context.startActivity(chooser);
	}

	/**
	 * Launches the installed app whose package name is key and returns true; returns false without
	 * starting anything when the package manager has no launch intent for it, for example when the
	 * app is absent or has no launcher activity.
	 */
	private static boolean checkLocalApp(BaseActivity activity, String key) {
		PackageManager packageManager = activity.getPackageManager();
		// getLaunchIntentForPackage:返回一个Intent对象,用于启动一个程序的应用程序包
		Intent intent = packageManager.getLaunchIntentForPackage(key);
		if (intent == null)
		{
			return false;
		}
		// NEW_TASK starts the other app in its own task rather than on top of this app's back
		// stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		return true;
	}

	/**
	 * 选择研学方式
	 * 
	 * @param activity
	 */
	public static void toRemoteFragment(final BaseActivity activity)
	{
		// Without a logged-in user there are no credentials to send, so the login screen opens
		// instead and no request is made.
		if (GroupVarManager.getIntance().loginuser == null)
		{
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
		else
		{
			// The lookup is authenticated with the user id, card id and session key taken from the
			// stored login.
			SendGetRemoteCarrierType model = new SendGetRemoteCarrierType();
			model.UserId = GroupVarManager.getIntance().loginuser.UserId;
			model.CardId = GroupVarManager.getIntance().loginuser.CardId;
			model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
			GciDialogManager2.getInstance().showLoading(" ", activity, null);
			GciDialogManager.getInstance().showTextToast("学籍查询中，请稍后！", activity);
			TheoryController.getInstance().doHttpTask("GetRemoteCarrierType", model, activity, new OnHttpResponse<ResponseGetRemoteCarrierType>()
			{

				@Override
				public void res(ResponseGetRemoteCarrierType carrier, Object send)
				{
					// Success hands the carrier type on; remoteDetail switches to the UI thread
					// itself.
					remoteDetail(carrier, activity);
				}

				@Override
				public void onBillError(final int errcode, final String errmessage, Object send)
				{
					// Error handling shows dialogs and starts activities, so it runs on the UI
					// thread, after first dismissing the loading shown above.
					activity.runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							activity.canelLoading();
							// Code 603 forwards the server message to IdeologicalEducationActivity
							// under error_msg_key, 604 shows the message and opens school
							// registration on OK, and any other code just shows the message.
							if (errcode == 603)
							{							
								Intent intent = new Intent(activity, IdeologicalEducationActivity.class);
								intent.putExtra("error_msg_key", errmessage);
								activity.startActivity(intent);
								return;
							}
							if (errcode == 604)
							{
								GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, new OnMessageBoxClickListener() {
									
									@Override
									public void onClickOK()
									{
										//跳转到注册页
										Intent intent = new Intent(activity,SchoolRolRegisterActivity.class);
										activity.startActivity(intent);
									}
								}, activity, null);
								return;
							}
							GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
						}
					});

				}
			}, ResponseGetRemoteCarrierType.class, null);
		}
	}

	/**
	 * 选择研学车型
	 * 
	 * @param carrier
	 * @param activity
	 */
	protected static void remoteDetail(final ResponseGetRemoteCarrierType carrier, final BaseActivity activity)
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// A null response is ignored, so the user stays on the current screen.
				if (carrier != null)
				{
					forwardByCarrierType(activity, carrier.CarrierType);
				}
			}
		});
	}

	/**
	 * 支付成功，获取车型，跳转到H5（支付成功后)
	 * 
	 * @param activity
	 */
	public static void paySuccessGetCarrierType(final BaseActivity activity)
	{
		if (GroupVarManager.getIntance().loginuser == null)
		{
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
		else
		{
			// Same lookup as toRemoteFragment, but used after a payment: on success the current
			// activity finishes once the next screen is started, and errors only show the message,
			// without the 603/604 routing.
			SendGetRemoteCarrierType model = new SendGetRemoteCarrierType();
			model.UserId = GroupVarManager.getIntance().loginuser.UserId;
			model.CardId = GroupVarManager.getIntance().loginuser.CardId;
			model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
			GciDialogManager2.getInstance().showLoading(" ", activity, null);
			GciDialogManager.getInstance().showTextToast("学籍查询中，请稍后！", activity);
			TheoryController.getInstance().doHttpTask("GetRemoteCarrierType", model, activity, new OnHttpResponse<ResponseGetRemoteCarrierType>()
			{

				@Override
				public void res(final ResponseGetRemoteCarrierType carrier, Object send)
				{
					activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							if (carrier != null)
							{
								forwardByCarrierType(activity, carrier.CarrierType);
								// finish runs after startActivity, so the paying screen closes
								// behind the newly opened one.
								activity.finish();
							}
						}
					});
				}

				@Override
				public void onBillError(final int code, final String errmessage, Object send)
				{
					activity.runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);							
						}
					});

				}
			}, ResponseGetRemoteCarrierType.class, null);
		}
	}

	/**
	 * Chooses the next screen from the carrier type: 1 and 3 open RemoteActivity with h5type 0 or
	 * 1, 2 and 33 hand off to other installed apps (33 after a selection dialog), 4 creates a
	 * student record before opening RemoteActivity, and any other value, such as 0 or 5, opens
	 * PaySuccessActivity with the type in key_carrierType.
	 */
	public static void forwardByCarrierType(final BaseActivity activity, int carrierType)
	{
		switch (carrierType)
		{
			case 1:
			{               //同安教育  
				h5type = 0;
				tongAnAdsIndex = 0;
				// GroupVarManager.h5type is set before startActivity, so the value is in place by
				// the time RemoteActivity starts.
				GroupVarManager.getIntance().h5type = h5type;
				Intent intent = new Intent();
				intent.setClass(activity, RemoteActivity.class);
				activity.startActivity(intent);
			}
				break;
			case 2:
			{	//车学堂
				checkCheXueTang(activity);
			}
				break;
			case 3:
			{	//长益顺	
				h5type = 1;
				GroupVarManager.getIntance().h5type = h5type;
				Intent intent = new Intent();
				intent.setClass(activity, RemoteActivity.class);
				activity.startActivity(intent);
			}
				break;
			case 33:
			{//斑斑驾道					
				// The app is only checked and launched once the user picks it in this dialog.
				DialogUtil.showSelectBanbanDialog(activity, new DialogUtil.OnBanbanClickListener()
				{
					@Override
					public void banban()
					{
						checkBanban(activity);
					}
				});
			}
				break;
			case 4:
			{//监修云大堂: the student is created there first
				// RemoteActivity opens only after the server accepts the student record; see
				// forwardToJXYDT.
				forwardToJXYDT(activity);
			}
				break;

			default:
				Intent intent = new Intent(activity, PaySuccessActivity.class);
				intent.putExtra("key_carrierType", carrierType);
				activity.startActivity(intent);
				break;
		}
	}

	protected static void checkBanban(BaseActivity activity)
	{
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		boolean isInstalledBanban = false;
		// Scans every installed package for an exact name match and stops at the first hit; flags
		// 0 fetch only basic package info.
		for (int i = 0; i < packages.size(); i++)
		{
			PackageInfo info = packages.get(i);
			if (info.packageName.equals("com.banbanjiadao.activity"))
			{
				isInstalledBanban = true;
				break;
			}
		}
		if (isInstalledBanban)
		{
			Intent intent = new Intent();
			// This app is opened through its URI scheme rather than a package launch intent, and
			// NEW_TASK keeps it in its own task.
			intent.setData(Uri.parse("banban://banbanjiadao/startapp"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		else
		{
			// Both button handlers are empty, so the notice only informs the user.
			GciDialogManager.getInstance().showComfire("温馨提示", "检测不到'斑斑驾道'APP,可前往应用商店安装", new String[] { "我已知道" }, false, new OnComfireListener() {
				
				@Override
				public void onClickOK()
				{
					//暂时保留
				}
				
				@Override
				public void onClickCanl()
				{
					//暂时保留					
				}
			}, activity);
		}
	}

	protected static void checkCheXueTang(BaseActivity activity)
	{
		String chengxuPackageName = "cn.com.drivedu.chexuetang";
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		boolean isInstalledChexuetang = false;
		for (int i = 0; i < packages.size(); i++)
		{
			PackageInfo info = packages.get(i);
			if (info.packageName.equals(chengxuPackageName))
			{
				isInstalledChexuetang = true;
				break;
			}
		}
		if (isInstalledChexuetang)
		{
			// getLaunchIntentForPackage:返回一个Intent对象,用于启动一个程序的应用程序包
			Intent intent = pm.getLaunchIntentForPackage(chengxuPackageName);
			// Even when installed, the app is started only if it exposes a launch intent; a null
			// intent leaves the user where they are with no message.
			if (intent != null)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}
		else
		{
			GciDialogManager.getInstance().showComfire("温馨提示", "检测不到'车学堂'APP,可前往应用商店安装", new String[] { "我已知道" }, false, new OnComfireListener() {
				
				@Override
				public void onClickOK()
				{
					//暂时保留					
				}
				
				@Override
				public void onClickCanl()
				{
					//暂时保留					
				}
			}, activity);
		}
	}

	/**
	 * Sets variant 2 in both this class and GroupVarManager before opening RemoteActivity;
	 * forwardToJXYDT calls it only after the student-record request succeeds.
	 */
	public static void checkJXYDT(BaseActivity activity)
	{
		h5type = 2;
		GroupVarManager.getIntance().h5type = h5type;
		Intent intent = new Intent();
		intent.setClass(activity, RemoteActivity.class);
		activity.startActivity(intent);
	}

	protected static void forwardToJXYDT(BaseActivity activity)
	{
		// Reuses the carrier-type request model for the student-creation call, so loginuser must
		// be non-null here; the null response class leaves the success payload untyped, and it is
		// ignored.
		SendGetRemoteCarrierType model = new SendGetRemoteCarrierType();
		model.UserId = GroupVarManager.getIntance().loginuser.UserId;
		model.CardId = GroupVarManager.getIntance().loginuser.CardId;
		model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
		TheoryController.getInstance().doHttpTask("Jkbd_CreateStuInfo", model, activity, new OnHttpResponse<Object>()
		{

			@Override
			public void res(Object data, Object send)
			{
				activity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						checkJXYDT(activity);
					}
				});
			}

			@Override
			public void onBillError(final int errcode, final String errmessage, Object send)
			{
				activity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// Errors go through the shared 603/604 routing in onBillErrorAlert.
						onBillErrorAlert(errcode, errmessage, activity);
					}
				});
			}
		}, null, null);
	}

	/**
	 * A business error of the course's calls, on the UI thread: 603 (course not opened) leads to
	 * IdeologicalEducationActivity, 604 (no school enrolment) to SchoolRolRegisterActivity, any
	 * other code shows its message.
	 */
	protected static void onBillErrorAlert(int errcode, String errmessage, final BaseActivity activity)
	{
		// Loading is dismissed before any routing, so no spinner remains over the next screen.
		activity.canelLoading();
		if (errcode == 603)
		{
			activity.startActivity(new Intent(activity, IdeologicalEducationActivity.class).putExtra("error_msg_key", errmessage));
			return;
		}
		GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, errcode != 604 ? null : new OnMessageBoxClickListener() {

			@Override
			public void onClickOK()
			{
				activity.startActivity(new Intent(activity, SchoolRolRegisterActivity.class));
			}
		}, activity, null);
	}

	/**
	 * @param activity
	 * @param dialog
	 * @param cardId
	 * @param preCardNo
	 * @param preCardKey
	 */
	public static void doCouponPayRequest(final BaseActivity activity, final AlertDialog dialog, String cardId, String preCardNo, String preCardKey)
	{
		// Redeems a prepaid card. The dialog may be null; it is dismissed only on success, so
		// after an error it stays open while the error shows as a toast.
		SendPreCardConsume model = new SendPreCardConsume();
		model.UserId = GroupVarManager.getIntance().loginuser.UserId;
		model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
		// The card id is encrypted with Des.encrypt keyed by the first 8 characters of the user
		// id, so UserId must be at least 8 characters long or substring throws
		// StringIndexOutOfBoundsException.
		model.CardId = Des.encrypt(cardId, GroupVarManager.getIntance().loginuser.UserId.substring(0, 8));
		model.PreCardNo = preCardNo;
		model.PreCardKey = preCardKey;
		TheoryController.getInstance().doHttpTask("PreCardConsume", model, activity, new OnHttpResponse<Object>()
		{

			@Override
			public void res(Object data, Object send)
			{

				activity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (dialog != null)
							dialog.dismiss();
						Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
						// OK on this notice re-runs the carrier-type lookup, which routes the user
						// on to the study screen and finishes this activity.
						GciDialogManager.getInstance().showComfire("提示", "您的订单支付成功,状态更新需要一点时间,请您稍候...", new String[] { "确定" }, false, new OnComfireListener() {

							@Override
							public void onClickOK()
							{
								paySuccessGetCarrierType(activity);
							}

							@Override
							public void onClickCanl()
							{
								//暂时保留
							}
						}, activity);
					}
				});
			}

			@Override
			public void onBillError(final int code, final String errmessage, Object send)
			{
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						Toast.makeText(activity, errmessage, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, null, null);
	}

	/**
	 * 发送下单请求
	 * 
	 * @param activity
	 */
	public static void doRemotoOrderRequest(BaseActivity activity)
	{
		// The order is created from the logged-in user's id, name and card id, so loginuser must
		// be non-null; the loading shown below is cancelled by either callback on the UI thread.
		SendCreateRemoteOrder model = new SendCreateRemoteOrder();
		model.UserId = GroupVarManager.getIntance().loginuser.UserId;
		model.StuName = GroupVarManager.getIntance().loginuser.Name;
		model.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
		GciDialogManager2.getInstance().showLoading("正在下单中...", activity, null);
		OrderController.getInstance().doHttpTask("CreateRemoteOrder", model, activity, new OnHttpResponse<ResponseCreateRemoteOrder>() {

			@Override
			public void res(final ResponseCreateRemoteOrder order, Object send) {
				activity.runOnUiThread(new Runnable()
				{

					@Override
					public void run() {
						activity.canelLoading();
						// The order number and student card id in this response are what both
						// later payment calls send.
						showRemotePayInfo(activity, order);
					}
				});
			}

			@Override
			public void onBillError(final int code, final String errmessage, Object send) {
				activity.runOnUiThread(new Runnable()
				{

					@Override
					public void run() {
						activity.canelLoading();
						GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
					}
				});

			}
		}, ResponseCreateRemoteOrder.class, null);

	}

	/**
	 * 下单成功发起支付
	 * 
	 * @param activity
	 * @param order
	 */
	protected static void showRemotePayInfo(final BaseActivity activity, final ResponseCreateRemoteOrder order) {

		// Payment starts only on the user's confirmation; cancelling sends no request, and the
		// created order is not touched here.
		GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[] { "确定支付", "取消" }, false, new OnComfireListener() {

			@Override
			public void onClickOK() {
				// Two requests run in sequence: ConfirmRemotePersonalOrderPay with the order
				// number, then, only after it succeeds, CompleteRemotePaySign for the payment
				// data; each shows its own loading message and shows any error in a message box.
				SendConfirmRemotePersonalOrderPay model = new SendConfirmRemotePersonalOrderPay();
				model.orderNO = order.orderNO;
				GciDialogManager2.getInstance().showLoading("正在进行支付...", activity, null);
				OrderController.getInstance().doHttpTask("ConfirmRemotePersonalOrderPay", model, activity,
						new OnHttpResponse<Object>() {

							@Override
							public void res(Object data, Object send) {
								activity.runOnUiThread(new Runnable()
								{

									@Override
									public void run() {
										activity.canelLoading();
										SendCompleteRemotePaySign model = new SendCompleteRemotePaySign();
										model.UserId = GroupVarManager.getIntance().loginuser.UserId;
										model.orderNO = order.orderNO;
										model.stuCardId = order.stuCardId;
										GciDialogManager2.getInstance().showLoading("获取支付信息...", activity, null);
										OrderController.getInstance().doHttpTask("CompleteRemotePaySign", model, activity,
												new OnHttpResponse<ResponseCompleteRemotePaySign>() {

													@Override
													public void res(
															final ResponseCompleteRemotePaySign sign,
															Object send) {
														activity.runOnUiThread(new Runnable()
														{

															@Override
															public void run() {
																activity.canelLoading();
																showPayPanel(activity, sign);
															}
														});
													}

													@Override
													public void onBillError(final int code,
															final String errmessage, Object send) {
														activity.runOnUiThread(new Runnable()
														{

															@Override
															public void run() {
																activity.canelLoading();
																GciDialogManager
																		.getInstance()
																		.showMessageBox(
																				"提示",
																				errmessage,
																				false,
																				null,
																				activity,
																				null);
															}
														});
													}
												}, ResponseCompleteRemotePaySign.class, null);
									}
								});
							}

							@Override
							public void onBillError(final int code, final String errmessage, Object send) {
								activity.runOnUiThread(new Runnable()
								{

									@Override
									public void run() {
										activity.canelLoading();
										GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null,
												activity, null);
									}
								});

							}
						}, Object.class, null);
			}

			@Override
			public void onClickCanl() {
				// 暂时保留...
			}
		}, activity);
	}

	protected static void showPayPanel(BaseActivity activity, ResponseCompleteRemotePaySign sign) {
		// pay_result is a JSON string parsed into PayTradeInfo with the shared Gson instance; the
		// wallet app id is set right before PayOrder, so the order is placed under it.
		PayTradeInfo model = CommonTool.gson.fromJson(sign.pay_result, PayTradeInfo.class);
		GCIPay.getInstance().setWalletAppid("1601");
		// PayMsgEvent codes posted by this listener: 1 on success after the user presses OK, 0 on
		// failure, and 2 on cancel.
		GciWalletPay.getInstance().PayOrder(activity, model, sign.pay_channel_extension, new GciPayListener() {

			@Override
			public void Success() {
				L.d("RemoteEducationPay", "success");
				// Success waits for the user to close the notice before posting the event and
				// moving on to the carrier-type lookup.
				GciDialogManager.getInstance().showMessageBox("支付结果",
						"您的订单支付成功,状态更新需要一点时间,请您稍候...", false,
						new OnMessageBoxClickListener() {

							@Override
							public void onClickOK() {
								EventBus.getDefault().post(new PayMsgEvent(1));
								activity.runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
											paySuccessGetCarrierType(activity);
									}
								});
							}
						}, activity, null);
			}

			@Override
			public void Fail(int code, String message) {
				L.d("RemoteEducationPay", "fail" + message);
				EventBus.getDefault().post(new PayMsgEvent(0));
				GciDialogManager.getInstance().showMessageBox("提示", message, false, null, activity, null);
			}

			@Override
			public void ConfirmIng() {
				// A payment still being confirmed only logs, with no event or dialog.
				L.d("RemoteEducationPay", "confirming");
			}

			@Override
			public void Cancel() {
				L.d("RemoteEducationPay", "cancel");
				EventBus.getDefault().post(new PayMsgEvent(2));
				GciDialogManager.getInstance().showMessageBox("提示", "您已取消支付", false, null, activity, null);
			}
		});
	}
}
