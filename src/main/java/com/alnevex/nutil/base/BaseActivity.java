/*
 * Base for screens that registers each instance with GciActivityManager and reports the resumed
 * screen as the last shown activity. It holds the loading dialog and overlay views that callers
 * install and that the cancel methods hide. It runs BindHandlerCallBack tasks on the activity's
 * handler thread. It dispatches onActivityResult to listeners matched by response code. ExitSystem
 * asks for confirmation, then finishes every registered activity and kills the process.
 */
package com.alnevex.nutil.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alnevex.nutil.L;
import com.alnevex.nutil.ViewUtil;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.callbackinterface.OnActivityResultListener;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	private List<Dialog> _lstMessageDialog = new ArrayList<Dialog>();
	private List<View> _lstMessageView = new ArrayList<View>();
	/**
	 * Matches a listener whose getResponseCode equals the code given. The methods below treat a
	 * null from selectOrDefaut as no match.
	 */
	private BaseMyList<OnActivityResultListener, Integer> _lstResult = new BaseMyList<OnActivityResultListener, Integer>() {
		@Override
		protected boolean isSuccess(OnActivityResultListener t, Integer f) {
			return (t.getResponseCode() == f.intValue());
		}
	};
	private Dialog _loadDialog = null;
	private View _loadView = null;
	private View _loadMessageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push comes after super.onCreate, so the manager can take this activity's application
		// context.
		GciActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		// It deregisters before super.onDestroy, so getLastActivity and the lookups stop returning
		// this instance.
		GciActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GciActivityManager.getInstance().setLastShowActivity(this);
		_isShow = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GciActivityManager.getInstance().setLastShowActivity(null);
		_isShow = false;
	}

	/**
	 * It starts true, so isShow reports shown before the first onResume.
	 */
	private boolean _isShow = true;

	public boolean isShow() {
		return _isShow;
	}


	public List<Dialog> getMessageDialog() {
		return _lstMessageDialog;
	}

	public List<View> getMessageView() {
		return _lstMessageView;
	}

	public Dialog getLoadDialog() {
		return _loadDialog;
	}

	public View getLoadView() {
		return _loadView;
	}

	private int MSG_UI_TASK = 136;
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, which is the main
	 * thread for an activity.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Other message codes, and objects that are not a BindHandlerCallBack, are ignored. A
			// task that throws gets callBackError with the exception, so the failure does not
			// escape handleMessage.
			if (msg.what == MSG_UI_TASK) {
				if (msg.obj != null
						&& BindHandlerCallBack.class.isAssignableFrom(msg.obj
								.getClass())) {
					BindHandlerCallBack task = (BindHandlerCallBack) msg.obj;
					try {
						task.callBack(BaseActivity.this);
					} catch (Exception ex) {
						ex.printStackTrace();
						task.callBackError(BaseActivity.this, ex.getMessage(),
								ex);
					}
				}
			}
		}

	};

	/**
	 * Callable from any thread; the task runs later on the handler's thread.
	 */
	public void sendBindMessageCallBack(BindHandlerCallBack task) {
		handler.obtainMessage(MSG_UI_TASK, task).sendToTarget();
	}

	public void clearHandleMessage() {
		// A null token removes every pending message and callback, including any that subclasses
		// posted to handler.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only the reference is swapped. The previous dialog is returned so the caller can dismiss it.
	 */
	public Dialog setLoadDialog(Dialog dialog) {
		Dialog previous = _loadDialog;
		_loadDialog = dialog;
		return previous;
	}

	public View setLoadDialog(View view) {
		View previous = _loadView;
		_loadView = view;
		return previous;
	}

	public View setLoadViewDialog(View view) {
		View previous = _loadMessageView;
		_loadMessageView = view;
		return previous;
	}

	/**
	 * Posted to the UI thread so it can be called from background work. The dialog is dismissed
	 * only if it is showing. The view is hidden and then removed from the window manager. Removal
	 * errors, such as for a view that was never added, are logged. The fields keep their
	 * references.
	 */
	public void canelLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && _loadDialog != null
						&& _loadDialog.isShowing()) {
					_loadDialog.dismiss();
				}
				if (!isFinishing() && _loadView != null) {
					_loadView.setVisibility(View.GONE);
					try {
						getWindow().getWindowManager()
								.removeView(_loadView);
					} catch (Exception ex) {
						L.e(ex.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Unlike canelLoading, this runs on the calling thread, and removal errors are swallowed
	 * silently.
	 */
	public void canelMessageLoading() {
		if (!isFinishing()) {
			if (_loadMessageView != null) {
				_loadMessageView.setVisibility(View.GONE);
				try {
					getWindow().getWindowManager().removeView(
							_loadMessageView);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Allows one listener per response code. For example, a second listener for code 5 is rejected
	 * with false and the first one is kept.
	 */
	public boolean addResultMessageLinstener(OnActivityResultListener result) {
		OnActivityResultListener existing = _lstResult.selectOrDefaut(result
				.getResponseCode());
		if (existing == null) {
			_lstResult.add(result);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is matched against listener response codes. Unmatched results are
		// dropped.
		OnActivityResultListener result = _lstResult
				.selectOrDefaut(requestCode);
		if (result != null) {
			result.onResult(resultCode, data);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T GetControl(int resId) {
		try {
			return (T) findViewById(resId);
		} catch (Exception e) {
			return null;
		}
	}

	public void initControlByAnnotation() {
		ViewUtil.InitViewControl(this, this);
	}

	public void ExitSystem() {
		GciDialogManager.getInstance().showComfire("提示", "确定要退出系统吗？",
				null, false, new OnComfireListener() {

					@Override
					public void onClickOK() {
						// finishAll(null) finishes every registered activity before the process is
						// killed.
						GciActivityManager.getInstance().finishAll(null);
						android.os.Process
								.killProcess(android.os.Process.myPid());
					}

					@Override
					public void onClickCanl() {
					}
				}, this);
	}

}
