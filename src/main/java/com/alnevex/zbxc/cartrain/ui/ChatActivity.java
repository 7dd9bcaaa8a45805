/*
 * Draws a fixed horizontal bar chart of four stages, comparing each stage's effective hours with
 * its outline hours as percentages. initViews sets up the chart and its axes. initData builds two
 * data sets at the same four x positions: a full-length outline bar labelled with effective/total
 * hours, and an effective bar whose length is the percentage done. It then attaches both sets.
 * Touch and scaling are turned off, so the chart is display only.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.http.model.ChatEntryObject;
import com.alnevex.zbxc.cartrain.ui.view.chart.MyHorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends MybaseActiviy {

    private MyHorizontalBarChart mHorizontalBarChart;
    List<BarEntry> effectiveEntries;
    List<BarEntry> outlineEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("\u56fe\u8868");
        mHorizontalBarChart = (MyHorizontalBarChart) findViewById(R.id.barChat);
        mHorizontalBarChart.setTouchEnabled(false);
        mHorizontalBarChart.setScaleEnabled(false);
        mHorizontalBarChart.getDescription().setEnabled(false);
        setXAxis();
        setYAxis();
    }

    private void setXAxis() {//x轴设置
        XAxis xAxis = mHorizontalBarChart.getXAxis();
        xAxis.setTextSize(12);
        // Bars sit at x = 0 to 3. Limits of -0.5 and 3.5 leave half a bar slot at each end, and
        // granularity 1 with 4 labels puts one stage name under each bar.
        xAxis.setAxisMaximum(3.5f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(4);
        final String stages[] = new String[]{"\u7b2c\u4e00\u9636\u6bb5", "\u7b2c\u4e8c\u9636\u6bb5", "\u7b2c\u4e09\u9636\u6bb5", "\u7b2c\u56db\u9636\u6bb5"};
        xAxis.setValueFormatter(
                new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The axis value is truncated to an index into the four stage names, e.g.
                        // 2.0 gives the third one.
                        return stages[(int) value];
                    }
                }
        );
        xAxis.setXOffset(6f);
    }

    private void setYAxis() {//Y轴设置
        YAxis leftAxis = mHorizontalBarChart.getAxisLeft();
        // Both value axes run 0 to 100 so bar lengths read as percentages. The left one is hidden,
        // and the right one labels a tick such as 50.0 as 50%.
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0);
        leftAxis.setTextSize(12);
        leftAxis.setEnabled(false);
        YAxis rightAxis = mHorizontalBarChart.getAxisRight();
        rightAxis.setTextSize(12);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(100f);
        rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "%";
            }
        });
    }

    @Override
    protected void initData() {
        mHorizontalBarChart.getLegend().setEnabled(false);
        mHorizontalBarChart.setFitBars(true);
        mHorizontalBarChart.setExtraOffsets(10f, 10f, 20f, 10f);
        mHorizontalBarChart.setDrawValueAboveBar(false);
        List<IBarDataSet> sets = new ArrayList<>();
        effectiveEntries = new ArrayList<>();
        outlineEntries = new ArrayList<>();

        // Effective bars hold the percentage done per stage, e.g. 50 for the third stage.
        effectiveEntries.add(new BarEntry(0, 100));
        effectiveEntries.add(new BarEntry(1, 100));
        effectiveEntries.add(new BarEntry(2, 50));
        effectiveEntries.add(new BarEntry(3, 0));

        //大纲学时
        outlineEntries.add(new BarEntry(0, 100, new ChatEntryObject(12, 12)));
        outlineEntries.add(new BarEntry(1, 100, new ChatEntryObject(15, 16)));
        outlineEntries.add(new BarEntry(2, 100, new ChatEntryObject(12, 14)));
        outlineEntries.add(new BarEntry(3, 100, new ChatEntryObject(0, 10)));

        // Each outline bar spans the full 100 and carries a ChatEntryObject whose hour values
        // become its label.
        BarDataSet outlineSet = new BarDataSet(outlineEntries, "\u5927\u7eb2\u5b66\u65f6");
        outlineSet.setValueTextSize(12);
        outlineSet.setValueTextColor(Color.BLACK);
        outlineSet.setColor(getColor(R.color.color_68ccc4));
        outlineSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                // Entries carrying a ChatEntryObject are labelled from its effectiveTime and
                // totalTime fields as effective/total; any other entry falls back to the default
                // label.
                Object object = barEntry.getData();
                if (object != null && object instanceof ChatEntryObject) {
                    ChatEntryObject hours = (ChatEntryObject) object;
                    return hours.effectiveTime + "/" + hours.totalTime;

                }
                return super.getBarLabel(barEntry);
            }
        });
        sets.add(outlineSet);

        //有效学时
        BarDataSet effectiveSet = new BarDataSet(effectiveEntries, "\u6709\u6548\u5b66\u65f6");
        effectiveSet.setValueTextSize(12);
        // The effective bars draw no value text, so only the outline labels appear;
        // setDrawValueAboveBar(false) places those labels inside the bars.
        effectiveSet.setDrawValues(false);
        effectiveSet.setColor(getColor(R.color.color_5087ec));

        // Added after the outline set, so it is drawn over it at the same x, showing the done part
        // in front of the full-length bar.
        sets.add(effectiveSet);

        //绑定数据

        BarData data = new BarData(sets);
        mHorizontalBarChart.setData(data);
        // Bar width 0.28 doubled gives 0.56 of each unit slot. The sets are not grouped, so both
        // bars share that width and overlap.
        float barWidth = 0.28f; // x2 dataset
        data.setBarWidth(barWidth * 2); // x2 dataset
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_chat_graphical;
    }
}
