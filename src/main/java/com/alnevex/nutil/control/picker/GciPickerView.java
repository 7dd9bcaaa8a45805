/*
 * Shows a full-screen single-wheel picker over a list of arbitrary items and returns the chosen
 * item through PickerViewCallBack. The constructor turns each item into its label with the
 * callback's showTextByObject, so list positions and wheel indices match one to one. showPanel
 * adds the view to a given activity; the OK button closes it and hands back the item at the
 * wheel's current index, while cancel only closes it.
 */
package com.alnevex.nutil.control.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.nutil.ViewUtil;
import com.alnevex.nutil.control.cascade.OnWheelScrollListener;
import com.alnevex.nutil.control.cascade.WheelView;
import com.alnevex.nutil.control.cascade.adapter.ArrayWheelAdapter;
import com.alnevex.until.R;

import java.util.List;

public class GciPickerView<T> {

	private WheelView mDefaultWheel = null;
	// 数据集合
	private View mView = null;
	// 确定取消按钮
	private TextView tv_date_ok = null, tv_date_cancel = null,
			tv_date_title = null;
	// 列表Adapter
	private ArrayWheelAdapter<String> mDefaultAdapter = null;
	// 结果返回
	private PickerViewCallBack<T> mCallback = null;

	// 阴影渐变色
	private int mShadowStart = 0xF4E9E9E9, mShadowMiddle = 0x4FE9E9E9,
			mShadowEnd = 0x3FE9E9E9;
	// 标题
	private String mTitle = "";

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingFinished(WheelView wheel) {
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
	};

	/*
	 * 单开方式，只需要一个界面
	 */
	public GciPickerView(Context contexg, String title, final List<T> data,
			final PickerViewCallBack<T> callback) {
		mView = LayoutInflater.from(contexg).inflate(R.layout.picker_view, null);
		// Must be assigned before getArryString runs below, because that method reads this field;
		// a null callback makes construction fail.
		mCallback = callback;
		mTitle = title;

		mDefaultWheel = (WheelView) ViewUtil.findByView(mView,
				R.id.defaultview);
		tv_date_ok = (TextView) ViewUtil.findByView(mView, R.id.tv_date_ok);
		tv_date_cancel = (TextView) ViewUtil.findByView(mView,
				R.id.tv_date_cancel);
		tv_date_title = (TextView) ViewUtil.findByView(mView,
				R.id.tv_date_title);

		// Labels are computed once here, while OK later reads the item from the same list by the
		// wheel's index.
		mDefaultAdapter = new ArrayWheelAdapter<String>(contexg,
				R.layout.picker_tool, R.id.wheel_text, getArryString(data));

		mDefaultWheel.setViewAdapter(mDefaultAdapter);
		// 设置延迟滚动
		mDefaultWheel.setScrollBarDefaultDelayBeforeFade(10);
		mDefaultWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);

		mDefaultWheel.setCyclic(false);
		mDefaultWheel.setVisibleItems(4);

		mDefaultWheel.setCurrentItem(0);

		// 确定事件
		tv_date_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike DatePacker, the panel is removed before the callback runs.
				closePanel();
				// Reports to the current callback (the constructor's, or the one set later by
				// setOnDatePackerListenter). If data is empty, data.get throws.
				if (mCallback != null) {
					mCallback.onPicker(data.get(mDefaultWheel
							.getCurrentItem()));
				}
			}
		});

		// 取消事件
		tv_date_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel sends nothing to the callback, unlike DatePacker's onCancel.
				closePanel();
			}
		});
	}

	// 赋值
	public void setIndex(int index) {
		// The index is zero-based into the list given to the constructor.
		mDefaultWheel.setCurrentItem(index);
	}

	public void setOnDatePackerListenter(PickerViewCallBack<T> callback) {
		mCallback = callback;
	}

	/*
	 * 显示
	 */
	public void showPanel(Activity act) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if (act != null) {
			tv_date_title.setText(this.mTitle);
			// The title is read at show time, so setTitle takes effect on the next showPanel.
			act.addContentView(mView, params);
		}
	}

	/*
	 * 移除界面
	 */
	public void closePanel() {
		ViewUtil.removeSelfFromParent(mView);
	}

	/**
	 * The callback both supplies the label for each item and receives the picked item.
	 */
	public interface PickerViewCallBack<T> {
		public void onPicker(T item);

		public String showTextByObject(T item);
	}

	private String[] getArryString(List<T> data) {
		// An empty list gives an empty label array and so an empty wheel.
		String[] arry = new String[data.size()];
		for (int index = 0; index < data.size(); index++) {
			arry[index] = mCallback.showTextByObject(data.get(index));
		}
		return arry;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

}
