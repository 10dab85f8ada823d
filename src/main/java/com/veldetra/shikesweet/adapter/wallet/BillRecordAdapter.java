/*
 * Binds BillRecordVo items to ListView rows showing the bill type, the balance, the amount and the
 * time, putting "---" in place of any null value. The caller's list is kept by reference, and rows
 * are reused through a ViewHolder kept in the view tag. The divider views are swapped so the last
 * row shows a different line from the rest.
 */
package com.veldetra.shikesweet.adapter.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.wallet.BillRecordVo;

import java.util.ArrayList;
import java.util.List;

public class BillRecordAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty default with the caller's list, and changes to that list
     * appear after notifyDataSetChanged.
     */
    private List<BillRecordVo> billRecordVos = new ArrayList<>();

    public BillRecordAdapter(List<BillRecordVo> billRecordVos) {
        this.billRecordVos = billRecordVos;
    }

    @Override
    public int getCount() {
        return billRecordVos.size();
    }

    @Override
    public Object getItem(int i) {
        return billRecordVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A newly inflated row looks up its child views once and stores them in the tag. A
        // recycled row reads them back from the tag.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_bill_record_list, null);
            mViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            mViewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            mViewHolder.tv_balance = (TextView) view.findViewById(R.id.tv_balance);
            mViewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            mViewHolder.line = view.findViewById(R.id.line);
            mViewHolder.line2 = view.findViewById(R.id.line2);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // A position beyond the list's current size binds nothing, asks for a refresh, and returns
        // the row unchanged.
        if (billRecordVos.size() - 1 < i) {
            notifyDataSetChanged();
        } else {

            BillRecordVo data = billRecordVos.get(i);

            // Every row except the last shows line and hides line2. The last row does the reverse.
            if (i < billRecordVos.size() - 1) {
                mViewHolder.line.setVisibility(View.VISIBLE);
                mViewHolder.line2.setVisibility(View.GONE);
            } else {
                mViewHolder.line.setVisibility(View.GONE);
                mViewHolder.line2.setVisibility(View.VISIBLE);
            }


            // Each text field is set on every bind, using either the value or "---". This keeps a
            // recycled row from keeping the previous record's text. Only null is replaced here; an
            // empty string is shown as it is.
            if (data.getBillType() != null) {
                mViewHolder.tv_type.setText(data.getBillType());
            } else {
                mViewHolder.tv_type.setText("---");
            }

            if (data.getBalance() != null) {
                // The balance is always shown after its label prefix, even when the value is
                // missing.
                mViewHolder.tv_balance.setText("余额：" + data.getBalance());
            } else {
                mViewHolder.tv_balance.setText("余额：---");
            }

            if (data.getTransactionMoney() != null) {
                mViewHolder.tv_money.setText(data.getTransactionMoney());
            } else {
                mViewHolder.tv_money.setText("---");
            }

            if (data.getTransactionTime() != null) {
                mViewHolder.tv_time.setText(data.getTransactionTime());
            } else {
                mViewHolder.tv_time.setText("---");
            }

        }


        return view;
    }

    private static class ViewHolder {
        private TextView tv_type;
        private TextView tv_balance;
        private TextView tv_time;
        private TextView tv_money;
        private View line;
        private View line2;
    }

}
