/*
 * Lets the user pick one name from a string array that the caller passes in, by typing into an
 * auto-complete field whose drop-down lists every name containing the typed text. initViews reads
 * the array and sizes the drop-down. initData attaches the adapter and click listener, then copies
 * the array into mCorpNames, the list the filter searches. Each filter result replaces
 * mFilterData, which the adapter reads for its count and rows. Picking a row returns that name's
 * position in the original array to the caller as an activity result.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.AppUtil;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择所属驾校 界面
 */
public class BelongSchoolActivity extends MybaseActiviy {

    private AutoCompleteTextView autoCompleteTextView;

    //原始数据
    private String[] arrays_Crop;
    private List<String> mFilterData; //过滤后的数据
    /**
     * Copy of the array that the filter scans; it is filled at the end of initData, after the
     * adapter is attached.
     */
    private ArrayList<String> mCorpNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            arrays_Crop = intent.getStringArrayExtra("crop_list_key");
        }
        // An absent or empty array leaves nothing to choose from, so the screen is closed.
        if (arrays_Crop == null || arrays_Crop.length == 0) {
            finish();
        }
        setTitle("\u9009\u62e9\u6240\u5c5e\u9a7e\u6821");
        autoCompleteTextView = (AutoCompleteTextView) GetControl(R.id.autoCompleteTextView);
        //dropdown size as a fraction of the screen size
        int height, width;
        Display display = getWindowManager().getDefaultDisplay();
        // The drop-down takes 40% of the display height and 85% of its width, truncated to whole
        // pixels; e.g. a 1920 x 1080 display gives a 768-pixel-high, 918-pixel-wide list.
        height = (int) (display.getHeight() * 0.4);
        width = (int) (display.getWidth() * 0.85);
        autoCompleteTextView.setDropDownHeight(height);
        autoCompleteTextView.setDropDownWidth(width);
    }

    @Override
    protected void initData() {
        autoCompleteTextView.setAdapter(new MyAdapter()); //数据适配
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mCorpName = (String) parent.getItemAtPosition(position);
                // A linear search maps the chosen name back to its position in the original array;
                // with duplicate names the first match wins, and -1 is sent if none matches.
                int index = -1;
                for (int i = 0; i < arrays_Crop.length; i++) {
                    if (arrays_Crop[i].equals(mCorpName)) {
                        index = i;
                        break;
                    }
                }
                // The caller receives the index under crop_index_key along with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("crop_index_key", index);
                setResult(Activity.RESULT_OK, intent);
                finish();
                AppUtil.closeSoftInput(BelongSchoolActivity.this);
            }
        });
        List<String> cropList = Arrays.asList(arrays_Crop);
        mCorpNames.addAll(cropList);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_belong_school;
    }


    /**
     * 自定义适配器
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        /**
         * Row count and contents come from mFilterData, which only publishResults sets, so the
         * adapter always shows the latest filter output.
         */
        @Override
        public int getCount() {
            return mFilterData.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and then recycled; the ViewHolder caches the text view so
            // later calls skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BelongSchoolActivity.this).inflate(R.layout.item_complete_tv_drop_layout, null);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv.setText(mFilterData.get(position));
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) { //实现数据过滤
                    Log.d("AutoCompleteTest", String.format("prefix = %s", prefix));
                    FilterResults results = new FilterResults();
                    /*AutoCompleteTextView中文本的变换会回调该方法，这里重新过滤数据*/
                    ArrayList<String> filterData = new ArrayList<>();
                    for (int i = 0, size = mCorpNames.size(); i < size; i++) {
                        String corpName = mCorpNames.get(i);
                        if (corpName.contains(prefix)) {
                            filterData.add(corpName);
                        }
                    }
                    results.values = filterData;
                    results.count = filterData.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence prefix, FilterResults results) {
                    // Runs on the main thread and swaps in the new list. With matches the rows are
                    // redrawn; with none, a centred toast asks for another keyword and the adapter
                    // is marked invalid instead of refreshed.
                    mFilterData = (List<String>) results.values;//更新数据
                    if (results.count > 0) {
                        notifyDataSetChanged();//此时会重新调用getCount和getView方法刷新数据
                    } else {
                        Toast mToast = Toast.makeText(BelongSchoolActivity.this, "\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u6362\u5176\u5b83\u5173\u952e\u5b57\u518d\u8bd5", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                        notifyDataSetInvalidated();//无效的数据，不能刷新
                    }
                }
            };
        }

        class ViewHolder {
            TextView tv;
        }
    }
}
