/*
 * Shows a full-screen picker of year, month and day wheels over an activity and reports the chosen
 * date through an OnDatePackerCallBack. The constructor inflates the layout, builds a year wheel
 * from the begin year to the end year plus month and day wheels, and wires both buttons; setDate
 * positions the wheels, and showPanel adds the view until a button calls closePanel. Wheel indices
 * are zero-based, so the year is the index plus the begin year, and month and day are the index
 * plus one. Finishing a scroll on the year or month wheel resizes the day wheel to that month's
 * length through getDayByMonth.
 */
package com.alnevex.nutil.control.picker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.nutil.ViewUtil;
import com.alnevex.nutil.control.cascade.OnWheelScrollListener;
import com.alnevex.nutil.control.cascade.WheelView;
import com.alnevex.nutil.control.cascade.adapter.NumericWheelAdapter;
import com.alnevex.until.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Full-screen year/month/day picker.
 */
public class DatePacker {

	private WheelView mYearWheel = null, mMonthWheel = null, mDayWheel = null;
	// 数据集合
	private Date mDate = null;
	private View mView = null;
	// 确定取消按钮
	private TextView tv_date_ok = null, tv_date_cancel = null,
			tv_date_title = null;
	// 数字Adapterd
	private NumericWheelAdapter mYearAdapter = null,
			mMonthAdapter = null, mDayAdapter = null;
	// 宿主Activity
	private Activity mActicity = null;
	// 结果返回
	private OnDatePackerCallBack mCallback = null;

	// 阴影渐变色
	private int mShadowStart = 0xF4E9E9E9, mShadowMiddle = 0x4FE9E9E9,
			mShadowEnd = 0x3FE9E9E9;
	// 标题
	private String mTitle = "";
	/**
	 * Only the year parts of these are read; the begin year is the offset between a year and its
	 * wheel index.
	 */
	private GciDateModel mBeginDate = null, mEndDate = null;

	/*
	 * 单开方式，只需要一个界面
	 */
	public DatePacker(Activity act,String title, Date beginDate, Date endDate,
			OnDatePackerCallBack callback) {
		mView = LayoutInflater.from(act).inflate(R.layout.view_date, null);
		mActicity = act;
		mCallback = callback;
		mTitle=title;
		// 页面数据赋值
		mBeginDate = new GciDateModel(beginDate);
		mEndDate = new GciDateModel(endDate);

		mYearWheel = (WheelView) ViewUtil.findByView(mView, R.id.wheel_frist);
		mMonthWheel = (WheelView) ViewUtil.findByView(mView, R.id.wheel_second);
		mDayWheel = (WheelView) ViewUtil.findByView(mView, R.id.wheel_thrid);
		tv_date_ok = (TextView) ViewUtil.findByView(mView, R.id.tv_date_ok);
		tv_date_cancel = (TextView) ViewUtil.findByView(mView,
				R.id.tv_date_cancel);
		tv_date_title = (TextView) ViewUtil.findByView(mView,
				R.id.tv_date_title);

		// The year wheel covers beginYear to endYear inclusive; the end date's month and day play
		// no part.
		mYearAdapter = new NumericWheelAdapter(act, mBeginDate.Year(),
				mEndDate.Year(), "%d", R.layout.picker_tool, R.id.wheel_text);
		mYearAdapter.setLabel("年");
		mMonthAdapter = new NumericWheelAdapter(act, 1, 12, "%02d",
				R.layout.picker_tool, R.id.wheel_text);
		mMonthAdapter.setLabel("月");
		// Starts with 31 days; the scroll listener and setDate narrow it to the real length of the
		// month.
		mDayAdapter = new NumericWheelAdapter(act, 1, 31, "%02d",
				R.layout.picker_tool, R.id.wheel_text);
		mDayAdapter.setLabel("日");

		mYearWheel.setViewAdapter(mYearAdapter);
		// 设置延迟滚动
		mYearWheel.setScrollBarDefaultDelayBeforeFade(10);
		mYearWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);
		mMonthWheel.setViewAdapter(mMonthAdapter);
		mMonthWheel.setScrollBarDefaultDelayBeforeFade(10);
		mMonthWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);
		mDayWheel.setViewAdapter(mDayAdapter);
		mDayWheel.setScrollBarDefaultDelayBeforeFade(10);
		mDayWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);

		mYearWheel.setCyclic(false);
		mMonthWheel.setCyclic(false);
		mDayWheel.setCyclic(false);
		mYearWheel.setVisibleItems(3);
		mMonthWheel.setVisibleItems(3);
		mDayWheel.setVisibleItems(3);

		mYearWheel.setCurrentItem(0);
		mMonthWheel.setCurrentItem(0);
		mDayWheel.setCurrentItem(0);
		// The day wheel gets no listener because its length depends only on year and month.
		mYearWheel.addScrollingListener(scrollListener);
		mMonthWheel.addScrollingListener(scrollListener);

		// 确定事件
		tv_date_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mCallback != null)
					try {
						// Example: begin year 2010, year wheel at index 3, month at index 1 and
						// day at index 14 give the model 2013, 2, 15. Any exception from building
						// the model or from the callback is swallowed, and the panel still closes
						// below.
						GciDateModel model = new GciDateModel(mYearWheel
								.getCurrentItem() + mBeginDate.Year(),
								mMonthWheel.getCurrentItem() + 1,
								mDayWheel.getCurrentItem() + 1);
						if (mCallback != null)
							mCallback.onPacker(model);
					} catch (Exception ex) {
					}
				closePanel();
			}
		});

		// 取消事件
		tv_date_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mCallback != null)
					mCallback.onCancel();
				closePanel();
			}
		});
	}

	// 年、月变化后重新计算当月天数
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView newWheel) {
			if (newWheel == mYearWheel || newWheel == mMonthWheel) {
				// Recomputed only once a scroll has finished, from the current year and month;
				// setting the adapter again makes the day wheel redraw with the new range.
				mDayAdapter.setMaxValue(getDayByMonth(mYearWheel
						.getCurrentItem() + mBeginDate.Year(), mMonthWheel
						.getCurrentItem() + 1));
				mDayWheel.setViewAdapter(mDayAdapter);
			}
		}
	};

	// 赋值
	public void setDate(Date date) {
		mDate = date;
		// The date is split into year, month and day; the year index is the year's offset from the
		// begin year.
		GciDateModel model = new GciDateModel(date);
		// 年
		mYearWheel.setCurrentItem(model.Year() - mBeginDate.Year());
		// 月
		mMonthWheel.setCurrentItem(model.Month() - 1);
		// The day range follows the given month before the day index is set, so the index is
		// chosen within the adapter's current values.
		mDayAdapter.setMaxValue(getDayByMonth(model.Year(), model.Month()));
		// 日
		mDayWheel.setViewAdapter(mDayAdapter);
		mDayWheel.setCurrentItem(model.Day() - 1);
	}

	public void setOnDatePackerListenter(OnDatePackerCallBack callback) {
		mCallback = callback;
	}

	/*
	 * 显示
	 */
	public void showPanel() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if (mActicity != null) {
			tv_date_title.setText(this.mTitle);
			// Each call adds the view again, and the title is read here, so setTitle takes effect
			// only on the next showPanel.
			mActicity.addContentView(mView, params);
		}
	}

	/*
	 * 移除界面
	 */
	public void closePanel() {
		// Detaches the view from the parent showPanel gave it; both buttons call this after
		// notifying the callback.
		ViewUtil.removeSelfFromParent(mView);
	}

	public int getHour(Date date) {
		// Hour of day from 0 to 23 in the default time zone, parsed from the two-digit text.
		SimpleDateFormat FOMAT_HOUR = new SimpleDateFormat("HH");
		return Integer.parseInt(FOMAT_HOUR.format(date));
	}

	public int getMin(Date date) {
		Calendar calen = Calendar.getInstance();
		calen.setTime(date);
		return calen.get(Calendar.MINUTE);
	}

	/**
	 * Formatted in the default time zone, with month and day zero-padded to two digits.
	 */
	public String getYMD(Date date) {
		SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
		return FORMAT_DATE.format(date);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	// 根据月份获取该月相应的天数
	public int getDayByMonth(int year, int month) {
		// Lengths are indexed by month minus one, so month must be 1 to 12 or the array access
		// throws.
		int[] day = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int dayOfMonth = day[month - 1];
		// 公历闰年的2月是29天
		if (month == 2 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0))
			dayOfMonth++;
		// Example: month 2 of 1900 stays 28 because 1900 divides by 100 but not by 400; month 2 of
		// 2000 becomes 29 because 2000 divides by 400.
		return dayOfMonth;
	}

}
