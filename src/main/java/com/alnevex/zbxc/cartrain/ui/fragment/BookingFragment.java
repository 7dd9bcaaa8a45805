/*
 * Lists bookable training places from "GetBookList" and books a shift through "BookTrain".
 * onCreateView builds the list over mListData and loads it at once, and refreshData replaces its
 * contents on the UI thread. A row tap toggles isShowAll on that place and redraws. The adapter's
 * click listener gets a view tagged with an ActionTag and passes it to book. On success, book
 * opens BookSuccessActivity and asks the host BookingLearnCarActivity to reload both this list and
 * the record list.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.ActionTag;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.MuneController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.car.BookSuccessModel;
import com.alnevex.zbxc.cartrain.http.model.car.BookingInfoModel;
import com.alnevex.zbxc.cartrain.http.model.car.SendBookModel;
import com.alnevex.zbxc.cartrain.ui.BookSuccessActivity;
import com.alnevex.zbxc.cartrain.ui.BookingLearnCarActivity;
import com.alnevex.zbxc.cartrain.ui.adapter.BookListAdapter;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 预约: the training places of the student's school; a tap on a place shows its shifts, a tap on a
 * shift books it (the server refuses a full one).
 */
public class BookingFragment extends Fragment {

    private ListView lvBooking;
    private BookListAdapter mAdapter;
    /**
     * Shared with the adapter by reference. It is changed only on the UI thread, and each change
     * is followed by notifyDataSetChanged.
     */
    private final ArrayList<BookingInfoModel> mListData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);
        lvBooking = (ListView) rootView.findViewById(R.id.lvBooking);
        // tvEmpty shows whenever mListData is empty, which includes the time before the first
        // reply arrives.
        lvBooking.setEmptyView(rootView.findViewById(R.id.tvEmpty));
        mAdapter = new BookListAdapter(getActivity(), mListData);
        mAdapter.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag of the clicked button is an ActionTag. Its tag is the place model, and
                // its actionType is the shift, which book sends as BookType.
                ActionTag actionTag = (ActionTag) view.getTag();
                book((BookingInfoModel) actionTag.tag, actionTag.actionType);
            }
        });
        lvBooking.setAdapter(mAdapter);
        lvBooking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the place between collapsed and expanded; the adapter reads isShowAll when
                // it redraws.
                mListData.get(position).isShowAll = !mListData.get(position).isShowAll;
                mAdapter.notifyDataSetChanged();
            }
        });
        refreshData();
        return rootView;
    }

    /**
     * 刷新预约列表
     */
    public void refreshData() {
        // Does nothing when no one is logged in or the fragment is not attached, because the
        // request needs both the login user and the hosting activity.
        if (GroupVarManager.getIntance().loginuser == null || getActivity() == null) {
            return;
        }
        MuneController.getInstance().doHttpTask("GetBookList", SendBookModel.ofLoginUser(), (BaseActivity) getActivity(),
                new OnHttpResponse<ArrayList<BookingInfoModel>>() {
                    @Override
                    public void res(final ArrayList<BookingInfoModel> data, Object send) {
                        // The list is changed inside runOnUi so the adapter only sees it on the UI
                        // thread. A null reply empties the list instead of keeping the old places.
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                mListData.clear();
                                if (data != null) {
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
                }, new TypeToken<ArrayList<BookingInfoModel>>() {
                }.getType(), null);
    }

    /** bookType: the shift's ActionTag type, 1 morning, 2 midday, 3 night. */
    private void book(BookingInfoModel model, int bookType) {
        // Starts from the login user's request model and adds only the place's EfenceId and the
        // chosen shift.
        SendBookModel send = SendBookModel.ofLoginUser();
        send.EfenceId = model.EfenceId;
        send.BookType = bookType;
        MuneController.getInstance().doHttpTask("BookTrain", send, (BaseActivity) getActivity(),
                new OnHttpResponse<BookSuccessModel>() {
                    @Override
                    public void res(final BookSuccessModel data, Object send) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // After the success screen opens, the host reloads both tabs so
                                // that the place list and the record list reflect the new booking.
                                Intent intent = new Intent(getActivity(), BookSuccessActivity.class);
                                intent.putExtra(BookSuccessActivity.Key_Data, data);
                                startActivity(intent);
                                ((BookingLearnCarActivity) getActivity()).refreshBookList();
                                ((BookingLearnCarActivity) getActivity()).refreshBookRecord();
                            }
                        });
                    }

                    @Override
                    public void onBillError(int code, String message, Object send) {
                        UtilErrorBack.handleUserError(code, message);
                    }
                }, BookSuccessModel.class, "");
    }

    /**
     * Drops the task when the fragment is detached or its activity is finishing, so a late reply
     * touches no views that are gone.
     */
    private void runOnUi(Runnable task) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(task);
        }
    }
}
