/*
 * Shows the student's booking records from "GetBookRecord" and lets a booked record be cancelled
 * through "CancelBook". refreshData replaces the contents of mListData on the UI thread and
 * redraws. The adapter's click listener passes a view tagged with its record, and only a record
 * with BookStatus 0 is cancelled. After a cancel, a toast is shown and the host
 * BookingLearnCarActivity reloads both the record list and the place list.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.MuneController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.car.BookRecordModel;
import com.alnevex.zbxc.cartrain.http.model.car.SendBookModel;
import com.alnevex.zbxc.cartrain.ui.BookingLearnCarActivity;
import com.alnevex.zbxc.cartrain.ui.adapter.BookRecordListAdapter;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 预约记录: the student's bookings, newest first; a booked one can be cancelled, its place called
 * and shown on the map.
 */
public class BookingRecordFragment extends Fragment {

    private BookRecordListAdapter mAdapter;
    private final ArrayList<BookRecordModel> mListData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_record, container, false);
        ListView lvRecord = (ListView) rootView.findViewById(R.id.lvRecord);
        // tvEmpty stands in for the list until at least one record has been loaded.
        lvRecord.setEmptyView(rootView.findViewById(R.id.tvEmpty));
        mAdapter = new BookRecordListAdapter(getActivity(), mListData);
        mAdapter.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookRecordModel model = (BookRecordModel) view.getTag();
                // Only BookStatus 0 leads to a cancel request. A click on a record with any other
                // status does nothing.
                if (model.BookStatus == 0) {
                    cancel(model);
                }
            }
        });
        lvRecord.setAdapter(mAdapter);
        refreshData();
        return rootView;
    }

    /**
     * 刷新预约记录
     */
    public void refreshData() {
        // Does nothing when no one is logged in or the fragment is not attached, because the
        // request needs the login user and the hosting activity.
        if (GroupVarManager.getIntance().loginuser == null || getActivity() == null) {
            return;
        }
        MuneController.getInstance().doHttpTask("GetBookRecord", SendBookModel.ofLoginUser(), (BaseActivity) getActivity(),
                new OnHttpResponse<ArrayList<BookRecordModel>>() {
                    @Override
                    public void res(final ArrayList<BookRecordModel> data, Object send) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                mListData.clear();
                                if (data != null) {
                                    // A null reply leaves the list empty, so the empty view shows.
                                    mListData.addAll(data);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onBillError(int code, String message, Object send) {
                        UtilErrorBack.handleUserError(code, message);
                    }
                }, new TypeToken<ArrayList<BookRecordModel>>() {
                }.getType(), null);
    }

    private void cancel(BookRecordModel model) {
        SendBookModel send = SendBookModel.ofLoginUser();
        // Only BookId is added to the login user's model. The reply body is not used, which is why
        // no response type is passed.
        send.BookId = model.BookId;
        MuneController.getInstance().doHttpTask("CancelBook", send, (BaseActivity) getActivity(),
                new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object data, Object send) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // The host reloads the record list first and then the place list,
                                // so both reflect the cancelled booking.
                                GciDialogManager.getInstance().showTextToast("已取消预约", (BaseActivity) getActivity());
                                ((BookingLearnCarActivity) getActivity()).refreshBookRecord();
                                ((BookingLearnCarActivity) getActivity()).refreshBookList();
                            }
                        });
                    }

                    @Override
                    public void onBillError(int code, String message, Object send) {
                        UtilErrorBack.handleUserError(code, message);
                    }
                }, null, "");
    }

    /**
     * Skips the task when the fragment is detached or its activity is finishing, so a reply that
     * comes after the user left does nothing.
     */
    private void runOnUi(Runnable task) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(task);
        }
    }
}
