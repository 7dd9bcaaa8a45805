/*
 * Shows a paged list of schools fetched from the server by search keyword and device position,
 * plus a popup for area, license and sort choices. initData asks for page 1 and then builds the
 * list and listeners. Searching, clearing the box, pull-to-refresh and confirming the popup all
 * restart from page 1, and scrolling to the bottom asks for the next page. PageIndex, totalpages,
 * isLoading, mListData and the adapter's load state are shared by these paths and by the response
 * callback. Every answer with data advances PageIndex, so it always holds the next page to ask
 * for. initRecyclerView must have created the adapter before any answer is handled, because the
 * callback uses it.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnevex.nutil.AppUtil;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.http.model.driverschool.ResponseCorpInfoModel;
import com.alnevex.zbxc.cartrain.http.model.driverschool.SendSearchCorpModel;
import com.alnevex.zbxc.cartrain.ui.adapter.DSRecyclerAdapter;
import com.alnevex.zbxc.cartrain.ui.adapter.GridItemAdapter;
import com.alnevex.zbxc.cartrain.ui.view.SearchDriverPopWindow;
import com.alnevex.zbxc.cartrain.utils.GaodeLocationUtil;
import com.alnevex.zbxc.cartrain.utils.NetworkAPIUtil;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校页面
 */
public class DriverSchoolActivity extends MybaseActiviy {

	/**
	 * Keyword sent as corp_name with every page request. It is replaced by the box text on a
	 * search action and cleared when the box is emptied.
	 */
	private String key = "";
	private EditText edit_search;
	/**
	 * Rows shown by the adapter. An answer for page 1 replaces this reference with the server's
	 * list, and later pages are appended to it.
	 */
	private List<CorpInfoModel> mListData = new ArrayList<>();
	private DSRecyclerAdapter adapter;
	private RecyclerView ll_list;
	/**
	 * Page count worked out from the last answer. Scrolling compares PageIndex with it to decide
	 * whether more pages remain.
	 */
	private int totalpages=1;
	private RelativeLayout driver_emptyLayout;
	/**
	 * Next page to request. The success callback raises it after each non-null answer, and a
	 * search, a clear or a refresh resets it to 1.
	 */
	private int PageIndex = 1;
	private int PageSize = 10;
	/** A page request is under way: scrolling asks for no further page until it is answered. */
	private boolean isLoading;
	private SwipeRefreshLayout sr_refresh;
	private ViewGroup layout_Area,layout_License,layout_Sort;
	private TextView tvAreaLabel,tvLicenseLabel,tvSortLabel;
	//区域数据
	private GridItemAdapter mAreaGridAdapter;
	//驾照数据
	private GridItemAdapter mLicenseGridAdapter;
	//排序数据
	private GridItemAdapter mSchoolGridAdapter;


	/**
	 * A single popup, created on the first tab tap and reused for all three tabs.
	 */
	private SearchDriverPopWindow mPopWindows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayoutId());
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_driverschool;
	}

	@Override
	protected void initViews() {
		edit_search = GetControl(R.id.edit_search);
		driver_emptyLayout=GetControl(R.id.driver_emptyLayout);
		ll_list=GetControl(R.id.ll_list);
		sr_refresh=GetControl(R.id.sr_refresh);
		layout_Area = GetControl(R.id.layout_Area);
		layout_License = GetControl(R.id.layout_License);
		layout_Sort = GetControl(R.id.layout_Sort);
		tvAreaLabel = GetControl(R.id.tvAreaLabel);
		tvLicenseLabel = GetControl(R.id.tvLicenseLabel);
		tvSortLabel = GetControl(R.id.tvSortLabel);
		layout_Area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while the activity is closing, so no popup is shown on a window
				// that is going away.
				if (isFinishing()) return;
				showPopWindow(AREA_TYPE);
			}
		});
		layout_License.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFinishing()) return;
				showPopWindow(LICENSE_TYPE);
			}
		});
		layout_Sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFinishing()) return;
				showPopWindow(SORT_TYPE);
			}
		});

		this.setTitle("驾校列表");
		hideLineLayout();

	}

	@Override
	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole window: 0.5 while the filter popup is open and 1 again when
		// it is dismissed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public final int AREA_TYPE = 0;
	public final int LICENSE_TYPE = 1;
	public final int SORT_TYPE = 2;

	/**
	 * The first call builds the popup for the given type and wires its listeners. Later calls only
	 * switch the open tab with showType, so the listeners are attached once.
	 */
	private void showPopWindow(int type) {
		if (mPopWindows == null) {
			mPopWindows = new SearchDriverPopWindow(this,type);
			mPopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			// When the popup does not take outside touches, each touch is passed on to its content
			// view. The touch is reported as consumed only when the popup is also focusable.
			mPopWindows.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (!mPopWindows.isOutsideTouchable()) {
						View contentView = mPopWindows.getContentView();
						if (contentView != null) {
							contentView.dispatchTouchEvent(motionEvent);
						}
					}
					return mPopWindows.isFocusable() && !mPopWindows.isOutsideTouchable();
				}
			});
			mPopWindows.setBtnClickCallBack(new SearchDriverPopWindow.BtnClickCallBack() {
				@Override
				public void clickSureBtn() {
					// Refreshes the tab labels from the popup's choices, then reloads the list
					// from page 1.
					updateTabLabelUI();
					updateData();
				}

				@Override
				public void clickCancelBtn() {

				}
			});
		} else {
			mPopWindows.showType(type);
		}
		backgroundAlpha(0.5f);
		mPopWindows.showAtLocation(getWindow().getDecorView(), Gravity.TOP,  0, 0);
	}

	/**
	 * 将选中数据操作UI页面
	 */
	private void updateTabLabelUI(){
		// The labels read the popup's current choices; before the popup is first opened nothing
		// changes.
		if (mPopWindows != null){
			tvAreaLabel.setText(mPopWindows.getAreaTagStr());
			tvLicenseLabel.setText(mPopWindows.getLicenseTagStr());
			tvSortLabel.setText(mPopWindows.getSortTagStr());
		}
	}


	/**
	 * 加载网络数据
	 */
	@Override
	protected void initData() {
		// The first request goes out before the adapter exists. Its answer is applied later,
		// through runOnUiThread, to the adapter that initRecyclerView creates.
		getSchoolList(PageIndex, DriverSchoolActivity.this,key);
		initRecyclerView();
		initControler();
	}

	private void initControler() {
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box closes the keyboard and reloads page 1 with no keyword, so the
				// full list returns without pressing search.
				if (s.length() == 0){
					AppUtil.closeSoftInput(DriverSchoolActivity.this);
					key = "";
					PageIndex = 1;
					getSchoolList(PageIndex, DriverSchoolActivity.this,key);
				}
			}
		});

		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					// A hardware Enter comes as key down and key up: one search.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						// The keyword is taken only on a search action, not on each keystroke.
						key = edit_search.getText().toString();
						PageIndex = 1;
						getSchoolList(PageIndex, DriverSchoolActivity.this,key);
					}
					return true;
				}
				return false;
			}
		});
		sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				DriverSchoolActivity.this.sr_refresh.setRefreshing(true);
				updateData();
			}
		});

	}

	/**
	 * Clears the adapter's rows, requests page 1 and at once stops the refresh spinner without
	 * waiting for the answer.
	 */
	public void updateData() {
		hideErrorLayout();
		PageIndex = 1;
		adapter.reData();
		getMoreData();
		adapter.setLoadState(4);
		sr_refresh.setRefreshing(false);
	}

	public void getMoreData() {
		getSchoolList(PageIndex, DriverSchoolActivity.this,key);
	}


	/**
	 * 初始化适配器
	 */
	private void initRecyclerView() {
		adapter = new DSRecyclerAdapter(mListData, this);
		ll_list.setLayoutManager(new LinearLayoutManager(this));
		ll_list.setItemAnimator(new DefaultItemAnimator());
		ll_list.setAdapter(adapter);
		ll_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Load state 3 is set once no further page is expected, so scrolling then asks for
				// nothing more.
				if (adapter.getLoadState() == 3)
					return;
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
					// 获取最后一个可见的ItemPosition
					int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					int totalItemCount = layoutManager.getItemCount();
					// 判断是否滚动到底部
					if (layoutManager.getChildCount()>0&&lastVisibleItem > totalItemCount - 2 && layoutManager.getItemCount()>layoutManager.getChildCount()) {
						//加载更多功能的代码

						if (PageIndex>totalpages){
							adapter.setLoadState(3);
						}
						else if (!isLoading) {
							getMoreData();
							adapter.setLoadState(1);
							adapter.notifyDataSetChanged();
						}


					}else {
						if (PageIndex>totalpages){
							adapter.setLoadState(3);
						}
						else{
							adapter.setLoadState(4);
						}
					}
				}else {
					adapter.setLoadState(4);
				}
			}
		});

	}

	/**
	 * 获取驾校列表数据
	 * @param PageIndex
	 * @param activity
	 * @param corp_name
	 */
	private void getSchoolList(int PageIndex, final BaseActivity activity,String corp_name) {
		// Builds one page query from the device position, the requested page, the fixed page size
		// and the keyword.
		hideErrorLayout();
		SendSearchCorpModel searchModel=new SendSearchCorpModel();
		searchModel.lat= GaodeLocationUtil.getInstance(this).getLat();
		searchModel.lon=GaodeLocationUtil.getInstance(this).getLon();
		searchModel.PageIndex=PageIndex;
		searchModel.PageSize=this.PageSize;
		searchModel.corp_name = corp_name;
		// With no connection, only a toast and the error layout are shown. PageIndex and isLoading
		// stay as they were.
		if (NetworkAPIUtil.isConnectivity(DriverSchoolActivity.this)) { // 判断网络
			// Set before the request goes out. Both the answer path and the error path clear it
			// again.
			isLoading = true;
			// 网络请求
			ZbxcAppCorpController.getInstance().doHttpTask("GetCorpEfenceMode", searchModel, DriverSchoolActivity.this, new OnHttpResponse<Object>() {
				@Override
				public void res(final Object respon, Object extra) {
					if (respon != null) {
						// The untyped response is serialised back to JSON and parsed into the page
						// model.
						final ResponseCorpInfoModel task = CommonTool.gson.fromJson(CommonTool.gson.toJson(respon),
								ResponseCorpInfoModel.class);
						// Integer division plus one. 25 records at 10 per page give 3, and exactly
						// 20 records also give 3, so the third request comes back empty and sets
						// state 3.
						totalpages=(int) task.TotalRecord/task.PageSize+1;
						// List and view changes are posted to the UI thread, so the adapter and
						// views are touched only there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								driver_emptyLayout.setVisibility(View.GONE);
								// This reads the field PageIndex, not the parameter of the same
								// name, so it checks the page that is actually being answered.
								if (DriverSchoolActivity.this.PageIndex == 1) {
									if (task.Items.size()>0){
										mListData=task.Items;
										adapter.setLoadState(4);
									}else {
										mListData.clear();
										adapter.setLoadState(3);
										//错误页面
										driver_emptyLayout.setVisibility(View.VISIBLE);
									}
								}else{
									if (task.Items.size()>0){
										mListData.addAll(task.Items);
										adapter.setLoadState(4);
									}else {
										adapter.setLoadState(3);
									}
								}

								// Raised after every non-null answer, even an empty one, so the
								// next scroll asks for the following page.
								DriverSchoolActivity.this.PageIndex++;
								isLoading = false;
								adapter.updateData(mListData);
								adapter.notifyDataSetChanged();
							}
						});
					} else {
						// A null response leaves PageIndex unchanged and stops further paging. The
						// empty view appears only if no rows are shown yet.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								isLoading = false;
								if(mListData.isEmpty()){
									adapter.setLoadState(3);
									//错误页面
									driver_emptyLayout.setVisibility(View.VISIBLE);
								}else {
									//错误页面
									driver_emptyLayout.setVisibility(View.GONE);
									adapter.setLoadState(3);
								}
							}
						});
					}
				}

				@Override
				public void onBillError(int code, String errorInfo, Object obj) {
					// On a server error the flag is cleared and the error layout with its retry
					// button is shown. PageIndex stays unchanged.
					isLoading = false;
					UtilErrorBack.handleUserError(code, errorInfo);
					DriverSchoolActivity.this.showErrorLayout();
				}
			}, null, "");
		} else {
			GciDialogManager.getInstance().showTextToast("无网络连接", DriverSchoolActivity.this);
			DriverSchoolActivity.this.showErrorLayout();
		}
	}

	@Override
	protected void onClickFailureResetButton(View retryButton) {
		super.onClickFailureResetButton(retryButton);
		// Retry asks again for the same page, since failures never advance PageIndex.
		getSchoolList(PageIndex, DriverSchoolActivity.this,key);
	}
}
