/*
 * Shows a user's booking records, one row per BookRecordModel, with date, shift, school name,
 * address and distance. getView reuses rows through a Holder cached in the view tag and passes
 * each row to bindContent, which styles it by BookStatus. Status 0 keeps a cancel button and shows
 * the phone and map links, while 1 and 2 show a status label and hide those links. Taps on the
 * cancel label go to the listener given to setmOnClickListener, with the row's model as the view
 * tag; phone and map taps are handled here.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.car.BookRecordModel;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.ui.DriverSchoolMapActivity;
import com.alnevex.zbxc.cartrain.utils.StringUtils;
import com.alnevex.zbxc.cartrain.utils.SystemUtils;

import java.util.ArrayList;

public class BookRecordListAdapter extends BaseAdapter {

    private ArrayList<BookRecordModel> mListData;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * Must be set before rows are bound, since bindContent attaches whatever listener is current
     * at that moment.
     */
    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public BookRecordListAdapter(Context context, ArrayList<BookRecordModel> listData) {
        this.mContext = context;
        this.mListData = listData;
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        final BookRecordModel model = mListData.get(position);
        Holder holder = null;
        // A Holder is inflated and cached only when no recycled view is supplied; otherwise the
        // earlier Holder is taken from the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_booking_record, viewGroup, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        bindContent(holder, model);

        return view;
    }

    /**
     * INVISIBLE rather than GONE keeps the space of both views, so the row layout stays the same
     * for every status.
     */
    public void hidePhoneAndLocation(Holder holder) {
        holder.ll_location.setVisibility(View.INVISIBLE);
        holder.ivPhone.setVisibility(View.INVISIBLE);
    }

    public void showPhoneAndLocation(Holder holder) {
        holder.ll_location.setVisibility(View.VISIBLE);
        holder.ivPhone.setVisibility(View.VISIBLE);
    }

    public void bindContent(Holder holder, final BookRecordModel model) {

        // Status values other than 0, 1 and 2 match no branch, so the label text, top background
        // and phone and location visibility stay as the recycled view last had them.
        if (model.BookStatus == 0) { //已预约
            holder.tvCancel.setText("取消");
            holder.tvCancel.setBackgroundResource(R.drawable.rectangle_35px_white_bg);
            holder.layoutTop.setBackgroundResource(R.drawable.book_record_top_gradient_bg_01);
            showPhoneAndLocation(holder);

        } else if (model.BookStatus == 1) {    //已取消
            holder.tvCancel.setText("已取消");
            holder.tvCancel.setBackgroundResource(R.color.transparent);
            holder.layoutTop.setBackgroundResource(R.drawable.book_record_top_gradient_bg_02);
            hidePhoneAndLocation(holder);

        } else if (model.BookStatus == 2) {    //已经到期
            holder.tvCancel.setText("已到期");
            holder.tvCancel.setBackgroundResource(R.color.transparent);
            holder.layoutTop.setBackgroundResource(R.drawable.book_record_top_gradient_bg_03);
            hidePhoneAndLocation(holder);

        }

        // Rebound on every call, so a recycled row uses this row's phone number.
        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.forwardToPhone(mContext, model.Phone);
            }
        });

        holder.tvDate.setText(model.specialDataStr);    //日期
        holder.tvClass.setText(model.BookShift);        //班别
        holder.tvDriveName.setText(StringUtils.isEmptyforNull(model.EfenceName));   //驾校的名称
        holder.tvAddress.setText(StringUtils.isEmptyforNull(model.EfenceAddr));     //驾校的地址
        // The same rule as the booking list: a distance above 100 shows "≥100km", otherwise the
        // distance followed by "km".
        holder.tvDistance.setText(model.Distance > 100 ? "≥100km" : model.Distance + "km");
        // Builds a CorpInfoModel from the record and opens DriverSchoolMapActivity with it under
        // "mDatas".
        holder.ll_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CorpInfoModel corpInfo = new CorpInfoModel();
                corpInfo.corp_name = model.EfenceName;
                corpInfo.distance = model.Distance;
                corpInfo.center_lat = model.Lat;
                corpInfo.center_lon = model.Lon;
                corpInfo.contact_phone = model.Phone;
                corpInfo.polygon_address = model.EfenceAddr;

                Intent intent = new Intent(mContext, DriverSchoolMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mDatas", corpInfo);
                if (model != null) {
                    intent.putExtras(bundle);
                }
                mContext.startActivity(intent);
            }
        });
        // Runs after the status branch, so it decides the label's background for every status.
        // Only status 0 gets the white rectangle and the colored text; every other value gets a
        // transparent background with white text.
        holder.tvCancel.setBackgroundResource(model.BookStatus == 0 ? R.drawable.rectangle_35px_white_bg : R.color.transparent);
        holder.tvCancel.setTextColor(model.BookStatus == 0 ? 0xff3a5ce7 : Color.WHITE);
        // The row's model travels as the tag, so the shared listener can see which record was
        // tapped and read its BookStatus. The listener is attached for every status, cancelled and
        // expired rows included.
        holder.tvCancel.setTag(model);
        holder.tvCancel.setOnClickListener(mOnClickListener);
    }

    /**
     * Child views are found once per inflated row; tvDistance reads the view with id jl.
     */
    private class Holder {
        public RelativeLayout layoutTop;
        public TextView tvDate;
        public TextView tvClass;
        public TextView tvCancel;    //取消按钮
        public TextView tvDriveName; //驾校名
        public TextView tvAddress;   //地址
        public ImageView ivPhone;    //驾校手机号码
        public ViewGroup ll_location;   //跳转到地图界面
        public TextView tvDistance;  // 距离

        public Holder(View view) {
            layoutTop = (RelativeLayout) view.findViewById(R.id.layoutTop);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvClass = (TextView) view.findViewById(R.id.tvClass);
            tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            tvDriveName = (TextView) view.findViewById(R.id.tvDriveName);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            ivPhone = (ImageView) view.findViewById(R.id.ivPhone);
            ll_location = (ViewGroup) view.findViewById(R.id.ll_location);
            tvDistance = (TextView) view.findViewById(R.id.jl);

        }
    }
}
