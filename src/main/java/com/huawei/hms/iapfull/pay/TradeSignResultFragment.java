/*
 * Shows the result of a signing trade. It inflates the result layout and fills three text views
 * from the fragment's string arguments. It also attaches a listener to the OK view that finishes
 * the hosting activity. The fragment keeps no state beyond its view references, so the whole
 * screen is built in onCreateView.
 */
package com.huawei.hms.iapfull.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hms.iapfull.R;
import com.huawei.secure.android.common.intent.SafeBundle;

public class TradeSignResultFragment extends Fragment {

    private TextView mProductName;
    private TextView mPayOrder;
    private TextView payType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Created as the fragment is constructed, so the listener holds this fragment and always
     * finishes whichever activity hosts it at click time.
     */
    private View.OnClickListener okClickListener = new ResultFinishClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_sign_result, container, false);
        mProductName = (TextView) view.findViewById(R.id.pay_product_name);
        mPayOrder = (TextView) view.findViewById(R.id.pay_order_id);
        payType = (TextView) view.findViewById(R.id.tv_payType);
        TextView okBut = (TextView) view.findViewById(R.id.sign_result_ok);
        okBut.setOnClickListener(okClickListener);

        // The keys read below must match the ones the caller put into the arguments; a missing key
        // yields no text for that row.
        SafeBundle args = new SafeBundle(getArguments());
        String productName = args.getString("product_name");
        mProductName.setText(productName);
        String payOrderId = args.getString("pay_order");
        mPayOrder.setText(payOrderId);
        String ps = args.getString("pay_type");
        payType.setText(ps);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
