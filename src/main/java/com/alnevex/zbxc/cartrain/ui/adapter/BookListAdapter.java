/*
 * Feeds a list with one row per BookingInfoModel, showing a school's name, address and distance
 * and the places left in its morning, midday and night shifts. getView reuses recycled rows
 * through the Holder cached in the view tag and hands every row to bindContent, which rewrites all
 * of the row's views so nothing from a previous row remains. Phone and location taps are handled
 * inside the adapter, which opens the dialer or DriverSchoolMapActivity. The three booking buttons
 * go to the one listener given to setmOnClickListener, each tagged with an ActionTag holding its
 * shift code and the row's model.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.ActionTag;
import com.alnevex.zbxc.cartrain.http.model.car.BookingInfoModel;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.ui.DriverSchoolMapActivity;
import com.alnevex.zbxc.cartrain.utils.StringUtils;

import java.util.ArrayList;

public class BookListAdapter extends BaseAdapter {


    /**
     * Shift codes put in each booking button's ActionTag, so the shared listener can tell morning
     * (1), midday (2) and night (3) apart.
     */
    public static final int Morning_BOOKING_TYPE = 0x01;
    public static final int Mid_BOOKING_TYPE = 0x02;
    public static final int Night_BOOKING_TYPE = 0x03;
    /**
     * Shared click handler for the three booking buttons; it is only read while a row is being
     * bound.
     */
    private View.OnClickListener mOnClickListener;
    private Context mContext;
    /**
     * The caller's list itself is kept, so rows follow whatever the caller puts in it; null makes
     * getCount report 0.
     */
    private ArrayList<BookingInfoModel> mListData;

    private String[] btn_texts = {"预约", "取消"};

    public BookListAdapter(Context context, ArrayList<BookingInfoModel> mListData) {
        this.mContext = context;
        this.mListData = mListData;
    }

    /**
     * Must be called before rows are bound: bindContent copies the current listener onto the
     * buttons, so rows already shown keep the old listener, or none, until they are bound again.
     */
    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BookingInfoModel model = mListData.get(position);
        Holder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached in a Holder on the tag; later reuse then skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_booking_train, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindContent(holder, model);

        return convertView;
    }

    /**
     * Sets every view of the row from model, including both outcomes of each quota test, because a
     * recycled row still shows the previous model's text, colors and listeners.
     */
    private void bindContent(Holder holder, final BookingInfoModel model) {
        holder.tvSchoolName.setText(StringUtils.isEmptyforNull(model.EfenceName));
        holder.tvAddress.setText(StringUtils.isEmptyforNull(model.EfenceAddr));

        // The booking section is shown only when model.isShowAll is true; GONE also frees the
        // space it takes.
        holder.layout_book.setVisibility(model.isShowAll ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this row's model, so a recycled row dials its new
        // school rather than the old one. ACTION_DIAL only opens the dialer with the number filled
        // in, and the user still places the call.
        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = model.Phone;
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                mContext.startActivity(callIntent);
            }
        });

        holder.tvLeftNum.setText("剩余名额：早班" + model.MorningQuota + " 午班" + model.DayQuota + " 晚班" + model.NightQuota);
        holder.tvMorningLeft.setText("余" + model.MorningQuota);
        holder.tvMorningTime.setText(model.MorningShift);
        holder.tvMidLeft.setText("余" + model.DayQuota);
        holder.tvMidTime.setText(model.DayShift);
        holder.tvNightLeft.setText("余" + model.NightQuota);
        holder.tvNightTime.setText(model.NightShift);

        // A quota of exactly 0 switches the shift's three labels to the first color, its button to
        // the cacaca_to_b5b5b5 drawable and its text to "不可预约" (not bookable). Any other value,
        // negatives included, keeps the normal colors and "预约".
        holder.tvMorning.setTextColor(model.MorningQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvMorningLeft.setTextColor(model.MorningQuota == 0 ? 0xffb5b5b5 : 0xffa05421);
        holder.tvMorningTime.setTextColor(model.MorningQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvBtnbook.setBackgroundResource(model.MorningQuota == 0 ? R.drawable.btn_gradient_bg_180_angle_cacaca_to_b5b5b5 : R.drawable.btn_gradient_bg_180_angle_6ca3f7_to_337cf8);
        holder.tvBtnbook.setText(model.MorningQuota == 0 ? "不可预约" : "预约");

        // The same zero test for the midday shift, using DayQuota.
        holder.tvMid.setTextColor(model.DayQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvMidLeft.setTextColor(model.DayQuota == 0 ? 0xffb5b5b5 : 0xffa05421);
        holder.tvMidTime.setTextColor(model.DayQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvMidBtnbook.setBackgroundResource(model.DayQuota == 0 ? R.drawable.btn_gradient_bg_180_angle_cacaca_to_b5b5b5 : R.drawable.btn_gradient_bg_180_angle_6ca3f7_to_337cf8);
        holder.tvMidBtnbook.setText(model.DayQuota == 0 ? "不可预约" : "预约");

        holder.tvNight.setTextColor(model.NightQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvNightLeft.setTextColor(model.NightQuota == 0 ? 0xffb5b5b5 : 0xffa05421);
        holder.tvNightTime.setTextColor(model.NightQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvNightBtnbook.setBackgroundResource(model.NightQuota == 0 ? R.drawable.btn_gradient_bg_180_angle_cacaca_to_b5b5b5 : R.drawable.btn_gradient_bg_180_angle_6ca3f7_to_337cf8);
        holder.tvNightBtnbook.setText(model.NightQuota == 0 ? "不可预约" : "预约");

        // Distances above 100 collapse to "≥100km": 150 shows "≥100km", while exactly 100 is not
        // above 100 and shows the number followed by "km".
        holder.tv_distance.setText((model.Distance > 100 ? "≥100km" : model.Distance + "km"));

        // Copies the row's name, distance, coordinates, phone and address into a CorpInfoModel and
        // opens DriverSchoolMapActivity with it as the serializable extra "mDatas".
        holder.ll_Location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CorpInfoModel corpInfo = new CorpInfoModel();
                corpInfo.corp_name = model.EfenceName;
                corpInfo.distance = model.Distance;
                corpInfo.center_lat = model.Lat;
                corpInfo.center_lon = model.Lon;
                corpInfo.contact_phone = model.Phone;
                corpInfo.polygon_address = model.EfenceAddr;

                Intent in = new Intent(mContext, DriverSchoolMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mDatas", corpInfo);
                if (model != null) {
                    in.putExtras(bundle);
                }
                mContext.startActivity(in);
            }
        });

        // Clicks reach the shared listener even when a shift's quota is 0. The ActionTag carries
        // the shift code and this row's model, which is all the listener gets to tell the buttons
        // and rows apart.
        holder.tvBtnbook.setOnClickListener(mOnClickListener);
        holder.tvBtnbook.setTag(new ActionTag(Morning_BOOKING_TYPE, model));

        holder.tvMidBtnbook.setOnClickListener(mOnClickListener);
        holder.tvMidBtnbook.setTag(new ActionTag(Mid_BOOKING_TYPE, model));

        holder.tvNightBtnbook.setOnClickListener(mOnClickListener);
        holder.tvNightBtnbook.setTag(new ActionTag(Night_BOOKING_TYPE, model));

        holder.layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        
        holder.layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row; bindContent reads only these fields.
     */
    private class Holder {
        private TextView tvSchoolName;//驾校名称
        private TextView tvAddress;  //驾校地址
        private ImageView ivPhone;    //驾校手机
        private ViewGroup ll_Location;  //跳转到地图界面
        private TextView tv_distance;    //距离

        private TextView tvLeftNum;  //剩余名额
        private ViewGroup layout_book;

        private TextView tvMorning;//上午班
        private TextView tvMorningTime;
        private TextView tvMorningLeft;
        private TextView tvBtnbook;    //上午预约按钮

        private TextView tvMid;//中午班
        private TextView tvMidTime;
        private TextView tvMidLeft;
        private TextView tvMidBtnbook;

        private TextView tvNight;//晚班
        private TextView tvNightTime;
        private TextView tvNightLeft;
        private TextView tvNightBtnbook;

        private ViewGroup layout01;
        private ViewGroup layout02;
        private ViewGroup layout03;

        public Holder(View mView) {
            tvSchoolName = (TextView) mView.findViewById(R.id.tvDriveName);
            tvAddress = (TextView) mView.findViewById(R.id.tvAddress);
            ivPhone = (ImageView) mView.findViewById(R.id.ivPhone);
            ll_Location = (ViewGroup) mView.findViewById(R.id.ll_location);
            tv_distance = (TextView) mView.findViewById(R.id.jl);

            tvLeftNum = (TextView) mView.findViewById(R.id.tvRemain);
            layout_book = (ViewGroup) mView.findViewById(R.id.layout_book);

            tvMorning = (TextView) mView.findViewById(R.id.tvMorning);
            tvMorningLeft = (TextView) mView.findViewById(R.id.tvMorningLeft);
            tvMorningTime = (TextView) mView.findViewById(R.id.tvMorningTime);
            tvBtnbook = (TextView) mView.findViewById(R.id.tvBtnbook);

            tvMid = (TextView) mView.findViewById(R.id.tvMid);
            tvMidLeft = (TextView) mView.findViewById(R.id.tvMidLeft);
            tvMidTime = (TextView) mView.findViewById(R.id.tvMidTime);
            tvMidBtnbook = (TextView) mView.findViewById(R.id.tvMidBtnbook);

            tvNight = (TextView) mView.findViewById(R.id.tvNight);
            tvNightLeft = (TextView) mView.findViewById(R.id.tvNightLeft);
            tvNightTime = (TextView) mView.findViewById(R.id.tvNightTime);
            tvNightBtnbook = (TextView) mView.findViewById(R.id.tvNightBtnbook);

            layout01 = (ViewGroup) mView.findViewById(R.id.layout_01);
            layout02 = (ViewGroup) mView.findViewById(R.id.layout_02);
            layout03 = (ViewGroup) mView.findViewById(R.id.layout_03);
        }
    }
}
