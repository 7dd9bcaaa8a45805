/*
 * Shows a student's escrowed tuition from "FundCustody". getInstance stores the card id in the
 * arguments, and onCreateView finds the two texts and sends the request with the login user's id
 * and session key. A reply fills tvInfo with the school, order number, amount, paid and remaining
 * sums, and reveals the link that opens the agreement in PdfReadActivity. An error puts its
 * message in tvInfo instead. Both results are posted through tvInfo so they run on the UI thread.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.MuneController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.trainstat.ResponseFundCustody;
import com.alnevex.zbxc.cartrain.http.model.trainstat.SendTrainstat;
import com.alnevex.zbxc.cartrain.ui.PdfReadActivity;

/**
 * The escrowed funds tab of LearnTimesActivity ("FundCustody"): the tuition held in escrow, what
 * has been paid out to the school, and the escrow agreement, opened in PdfReadActivity.
 */
public class FundCustodyPageFragment extends Fragment {
    private TextView tvInfo, tvPdf;

    /**
     * The card id travels in the arguments, so it is still there when the system re-creates the
     * fragment.
     */
    public static FundCustodyPageFragment getInstance(String stuCardId) {
        FundCustodyPageFragment fragment = new FundCustodyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_student_card_id", stuCardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fund_custody, container, false);
        tvInfo = rootView.findViewById(R.id.tv_fund_info);
        tvPdf = rootView.findViewById(R.id.tv_fund_pdf);
        getData();
        return rootView;
    }

    private void getData() {
        SendTrainstat send = new SendTrainstat();
        // Requires a logged-in user, since loginuser is read here without a check.
        send.UserId = GroupVarManager.getIntance().loginuser.UserId;
        send.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        send.StuCardId = getArguments().getString("key_student_card_id");
        MuneController.getInstance().doHttpTask("FundCustody", send, (BaseActivity) getActivity(),
                new OnHttpResponse<ResponseFundCustody>() {
                    @Override
                    public void res(final ResponseFundCustody fund, Object tag) {
                        tvInfo.post(() -> show(fund));
                    }

                    @Override
                    public void onBillError(int code, final String message, Object tag) {
                        tvInfo.post(() -> tvInfo.setText(message));
                    }
                }, ResponseFundCustody.class, "");
    }

    private void show(final ResponseFundCustody fund) {
        // The balance is rounded to two decimals. For example, with Amount 3000 and Released
        // 1200.456, (1799.544 * 100) rounds to 179954 and the text shows 1799.54.
        tvInfo.setText(fund.CorpName + "\n订单号：" + fund.OrderNO + "\n托管金额：¥" + fund.Amount
                + "\n已支付驾校：¥" + fund.Released + "\n托管余额：¥" + Math.round((fund.Amount - fund.Released) * 100) / 100.0);
        // The PDF link stays hidden until a reply arrives. Its click passes the PDF URL and the
        // order number to PdfReadActivity.
        tvPdf.setVisibility(View.VISIBLE);
        tvPdf.setOnClickListener(v -> startActivity(new Intent(getContext(), PdfReadActivity.class)
                .putExtra(PdfReadActivity.KEY_PDF_URL, fund.PdfUrl)
                .putExtra(PdfReadActivity.KEY_ORDER_ID, fund.OrderNO)));
    }
}
