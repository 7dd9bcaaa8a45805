/*
 * Shows a list of strings inside a dialog and reports the tapped row. getListView builds each row
 * from the custom_select_dialog_item layout. selectPostion first passes the item and its position
 * to the registered listener, then cancels the dialog and drops its reference. BaseGciAdapter
 * decides when these hooks run; this class supplies only the row view, the match test and the
 * selection handling.
 */
package com.alnevex.nutil.control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseGciAdapter;
import com.alnevex.until.R;

public class DialogSelectAdapter extends BaseGciAdapter<String, String> {

    private LayoutInflater mInflater = null;//得到一个LayoutInfalter对象用来导入布局
    private Dialog mDialog = null;

    public DialogSelectAdapter(ListView listView, Context context,
                               Dialog dialog) {
        super(listView, context);
        mInflater = LayoutInflater.from(context);
        this.mDialog = dialog;
    }

    @Override
    public boolean setListItemWhere(String inputP, String itemInfo) {
        // Plain string equality: a null inputP throws NullPointerException, while a null itemInfo
        // simply gives false.
        return inputP.equals(itemInfo);
    }

    @Override
    public View getListView(int position, View convertView, ViewGroup parent,
                               Context context, String item) {
        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder as its tag, so findViewById runs only once for each
        // inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_select_dialog_item, null);
            holder = new ViewHolder();
            holder.txt_dialog_select_item = (TextView) convertView
                    .findViewById(R.id.txt_select_dialog_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_dialog_select_item.setText(item);
        return convertView;
    }

    @Override
    protected void selectPostion(String item, int postion, View v) {
        if (null != _onListViewSelectListener) {
            _onListViewSelectListener.onSelected(item, postion);
        }
        // The listener runs before the dialog closes. Once mDialog is cleared, later selections
        // through this adapter still reach the listener but no longer cancel anything.
        if (mDialog != null && mDialog.isShowing())
            mDialog.cancel();
        mDialog = null;
    }

    private OnListViewSelectListener<String> _onListViewSelectListener = null;

    public void setOnListViewSelectListener(
            OnListViewSelectListener<String> listener) {
        _onListViewSelectListener = listener;
    }

    public static abstract class OnListViewSelectListener<T> {
        public abstract void onSelected(T item, int pos);
    }

    public class ViewHolder {
        public TextView txt_dialog_select_item;
    }
}
