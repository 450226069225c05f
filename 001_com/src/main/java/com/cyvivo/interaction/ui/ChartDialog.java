/*
 * Shows answer statistics in a dialog, as a bar chart or a pie chart, with a second pie chart for
 * a two-colour split, a right-answer panel and a counter. Two image buttons switch between the bar
 * and pie views, rebind their selection listeners and change the title suffix. Callers create and
 * show the dialog first, since onCreate binds every view. They then set the flags read at build
 * time (setPieIsPercent, setBarColorForm) before feeding values through setData or
 * setPieRightData. Bar and pie taps reach the caller through OnValueSelected; the bar index is
 * held in mPostion until a bar gesture ends.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.quiz.QuizPercentFormatter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public setter dereferences views bound in onCreate, so it must be called only after the
 * dialog has been created.
 */
public class ChartDialog extends BaseDialog implements
        OnChartValueSelectedListener {
    private PieChart mPieChart = null;
    private PieChart mPieChartRight = null;
    private BarChart mBarChart = null;
    private ImageButton mBarImageButton = null;
    private ImageButton mPieImageButton = null;
    private TextView mShowQuestion = null;
    private TextView mShowAnswer = null;
    private TextView mChartNameText = null;

    private View.OnClickListener mOnClickListener = null;
    private OnValueSelected mOnValueSelected = null;
    private View.OnClickListener mOnShowAnsrClickListener = null;

    /**
     * Read only when pie data is built, so changing it later does not reformat charts already
     * drawn.
     */
    private boolean mIsPercent = true;
    private String mChartName = "";
    /**
     * Read only inside setBarData; true gives every bar one blue, false colours the highest bars
     * differently from the rest.
     */
    private boolean mIsSameColor = true;

    /**
     * Type code passed with every pie selection, so the two-argument callback can tell pie events
     * apart from bar events.
     */
    private static final int PIE_CHART = 1;
    /**
     * Last tapped bar or slice index, written by the bar selection listeners and reported when a
     * bar gesture ends or the pie reports nothing selected.
     */
    private int mPostion;
    private LinearLayout mLlRightAnswer;
    private TextView mTvRightAnswer;
    private TextView mTvCountTip;
    private TextView mTvCount;

    /**
     * Starts at zero and only ever increases, through notifyVotedStuNums; nothing in this class
     * resets it.
     */
    private int mVotedStuNums = 0;

    public ChartDialog(Context context, int styles,
                       View.OnClickListener onClickListener, OnValueSelected onValueSelected,
                       View.OnClickListener onShowAnsrClickListener, int code) {
        super(context, styles, code);

        mOnClickListener = onClickListener;
        mOnValueSelected = onValueSelected;
        mOnShowAnsrClickListener = onShowAnsrClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_statistic);

        mPieChart = (PieChart) findViewById(R.id.pie_chart);
        mBarChart = (BarChart) findViewById(R.id.bar_chart);
        mPieChartRight = (PieChart) findViewById(R.id.pie_chart_right);
        mBarImageButton = (ImageButton) findViewById(R.id.bar_image_button);
        mPieImageButton = (ImageButton) findViewById(R.id.pie_image_button);
        mShowQuestion = (TextView) findViewById(R.id.show_question);
        mShowAnswer = (TextView) findViewById(R.id.show_answer);
        mChartNameText = (TextView) findViewById(R.id.chart_name);

        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_center_bottom);
        mTvRightAnswer = (TextView) findViewById(R.id.tv_right_answer);

        mTvCountTip = (TextView) findViewById(R.id.tv_count_tip);
        mTvCount = (TextView) findViewById(R.id.tv_count);

        // 初始化操作
        mPieChart.setVisibility(View.INVISIBLE);
        mBarImageButton.setSelected(true);
        // Listeners are attached before the chart setup, so initBarChart's listener on the bar
        // chart replaces nothing set here and stays until the bar button is first clicked.
        ButtonClick();
        initPieChart();
        initPieChartRight();
        initBarChart();

        TextView tvClose = (TextView)findViewById(R.id.tv_close);
        tvClose.setOnClickListener(v -> {
            LogUtils.d("按下关闭");
            try {
                // Closes by injecting a back key event through the shell "input" command instead
                // of calling dismiss directly.
                Process process = Runtime.getRuntime().exec("input keyevent "+KeyEvent.KEYCODE_BACK);
                // Waiting for the process happens off the UI thread so the click handler returns
                // at once; destroy in finally releases the process even if the wait is
                // interrupted.
                new Thread(() -> {
                    try {
                        process.waitFor();
                    } catch (InterruptedException ignored) {
                    } finally {
                        process.destroy();
                    }
                }).start();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        });
    }

    private void initPieChart() {

        // This value is overwritten by setPieData from mIsPercent, so it only applies until data
        // arrives.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        // With the hole disabled, the hole and transparent-circle colours and radii below have no
        // visible effect.
        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleColor(Color.BLACK);

        mPieChart.setTransparentCircleColor(Color.BLACK);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(false);
        mPieChart.setRotationAngle(39);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        // The animation starts here, before any data exists, so it may have finished before
        // setPieData runs.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mPieChart.getLegend();
        // The legend is disabled, so the position, spacing and text settings after this line only
        // matter if it is re-enabled.
        l.setEnabled(false);
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_CENTER);
        l.setXEntrySpace(7);
        l.setYEntrySpace(0);
        l.setYOffset(0);

         l.setTextColor(Color.BLACK);
         l.setTextSize(20f);


    }

    private void initPieChartRight() {
        // Same setup as the left pie, except rotation starts at 0 degrees and the legend is placed
        // at the chart centre.
        mPieChartRight.setUsePercentValues(true);
        mPieChartRight.setDescription("");
        mPieChartRight.setExtraOffsets(5, 10, 5, 5);
        mPieChartRight.setDragDecelerationFrictionCoef(0.95f);

        mPieChartRight.setDrawHoleEnabled(false);
        mPieChartRight.setHoleColor(Color.BLACK);

        mPieChartRight.setTransparentCircleColor(Color.BLACK);
        mPieChartRight.setTransparentCircleAlpha(110);

        mPieChartRight.setHoleRadius(58f);
        mPieChartRight.setTransparentCircleRadius(61f);

        mPieChartRight.setDrawCenterText(false);
        mPieChartRight.setRotationAngle(0);
        mPieChartRight.setRotationEnabled(true);
        mPieChartRight.setHighlightPerTapEnabled(true);

        mPieChartRight.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend chartRightLegend = mPieChartRight.getLegend();
        chartRightLegend.setEnabled(false);
        chartRightLegend.setPosition(Legend.LegendPosition.PIECHART_CENTER);
        chartRightLegend.setXEntrySpace(7);
        chartRightLegend.setYEntrySpace(0);
        chartRightLegend.setYOffset(0);

         chartRightLegend.setTextColor(Color.BLACK);
         chartRightLegend.setTextSize(15f);

    }

    private void initBarChart() {
        // This dialog handles bar selections only until the bar button is clicked; that click
        // installs a listener that just records the index.
        mBarChart.setOnChartValueSelectedListener(this);

        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(true);

        mBarChart.setHighlightPerTapEnabled(true);

        // Scaling, double-tap zoom, pinch zoom and drag highlighting are all off, so taps and
        // flings are the only gestures that matter to OnBarTouch.
        mBarChart.setScaleEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setHighlightPerDragEnabled(false);
        mBarChart.setDescription("");
        // Value labels above bars are drawn only while the chart shows fewer entries than this.
        mBarChart.setMaxVisibleValueCount(30);

        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // With no labels skipped, every option name is drawn under its bar; setData shortens the
        // names so they fit.
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setLabelsToSkip(0);

        xAxis.setTextSize(15f);
         xAxis.setTextColor(Color.BLACK);

        YAxis leftAxis = mBarChart.getAxisLeft();
        // Granularity 1 with a zero minimum keeps the axis on whole counts from zero, matching the
        // integer bar labels.
        leftAxis.setLabelCount(8, false);
        leftAxis.setGranularity(1);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        leftAxis.setAxisMinValue(0f);
         leftAxis.setTextSize(20f);
         leftAxis.setTextColor(Color.BLACK);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend chartBarLegend = mBarChart.getLegend();
        chartBarLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        chartBarLegend.setForm(Legend.LegendForm.SQUARE);
        // A zero form size hides the legend's colour square, and the data set label is empty, so
        // the legend shows nothing visible.
        chartBarLegend.setFormSize(0f);
        chartBarLegend.setTextSize(11f);
         chartBarLegend.setTextColor(Color.BLACK);
        chartBarLegend.setXEntrySpace(4f);


    }

    /**
     * Takes count values and labels; range must hold at least count elements, and iParties must be
     * non-empty whenever count is above zero, because labels are picked by i modulo its length.
     * With three labels and count 5, the fourth and fifth slices reuse the first two labels.
     */
    public void setPieData(int count, float[] range, String[] iParties) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++)
            yVals1.add(new Entry(range[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++)
            xVals.add(iParties[i % iParties.length]);

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        dataSet.setSliceSpace(3f);
        // Zero shift keeps a tapped slice in place, unlike the right pie which pushes it out by 5.
        dataSet.setSelectionShift(0f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The ten custom colours come first, so the first slices use them in this order; the
        // library palettes only colour slices beyond the tenth.
        colors.add(Color.rgb(51, 153, 255));
        colors.add(Color.rgb(247, 150, 70));
        colors.add(Color.rgb(146, 208, 80));
        colors.add(Color.rgb(255, 124, 128));
        colors.add(Color.rgb(147, 205, 221));
        colors.add(Color.rgb(255, 192, 0));
        colors.add(Color.rgb(215, 228, 189));
        colors.add(Color.rgb(230, 185, 184));
        colors.add(Color.rgb(252, 213, 181));
        colors.add(Color.rgb(204, 102, 255));

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.6f);
        dataSet.setValueLineColor(Color.BLACK);
        // Value labels sit outside each slice, joined to it by the black lines sized above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(xVals, dataSet);
        // Without the percent formatter the data keeps its default value formatting, and the chart
        // shows raw values instead of percentages.
        if (mIsPercent)
            data.setValueFormatter(new QuizPercentFormatter());
        mPieChart.setUsePercentValues(mIsPercent);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);
        mPieChart.setData(data);

        // Clears any highlight left from earlier data, since indexes from the old slices would not
        // match the new ones.
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }

    /**
     * Same label cycling as setPieData, but only two colours are set, so the first entry is green
     * and the second red, at alpha 150 out of 255.
     */
    public void setPieRightData(int count, float[] range, String[] iRights) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = 0; i < count; i++)
            yVals.add(new Entry(range[i], i));

        ArrayList<String> rights = new ArrayList<String>();
        for (int i = 0; i < count; i++)
            rights.add(iRights[i % iRights.length]);

        PieDataSet pieRightDataSet = new PieDataSet(yVals, "");

        pieRightDataSet.setSliceSpace(3f);
        pieRightDataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.argb(150, 0, 255, 0));
        colors.add(Color.argb(150, 255, 0, 0));

        pieRightDataSet.setColors(colors);
        pieRightDataSet.setHighlightEnabled(true);

        PieData data = new PieData(rights, pieRightDataSet);
        if (mIsPercent)
            data.setValueFormatter(new QuizPercentFormatter());
        mPieChartRight.setUsePercentValues(mIsPercent);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);

        mPieChartRight.setData(data);
        mPieChartRight.invalidate();
    }

    public void setBarData(int count, float[] range, String[] iParties) {
        // The array is already all false when created; the loop just makes the starting state
        // explicit.
        boolean[] isMax = new boolean[count];
        for (int i = 0; i < isMax.length; i++) {
            isMax[i] = false;
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++)
            xVals.add(iParties[i % iParties.length]);

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Starting at -1 and comparing with >= finds the largest value, so any value of zero or
        // more becomes the maximum.
        float maxValue = -1;
        for (int i = 0; i < count; i++) {
            yVals1.add(new BarEntry(range[i], i));
            if (range[i] >= maxValue) {
                maxValue = range[i];
            }
        }

        // A second pass marks every entry equal to the maximum, so ties all count as highest. For
        // range {3, 5, 5}, isMax becomes {false, true, true}.
        for (int i = 0; i < count; i++) {
            if (range[i] == maxValue) {
                isMax[i] = true;
            }
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setBarSpacePercent(35f);
        // Bar labels are cast to int, which drops the fraction: 2.7 is shown as "2".
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int v = (int) value;
                return "" + v;
            }
        });
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // One colour is enough when all bars match; otherwise colours are added one per bar in
        // index order, so bar i takes colour i.
        if (mIsSameColor) {
            colors.add(Color.parseColor("#2d89ef"));
        } else {
            for (int i = 0; i < count; i++) {
                if (isMax[i]) {
                    colors.add(Color.rgb(190, 255, 0));
                } else {
                    colors.add(Color.rgb(255, 105, 130));
                }
            }
        }

        set1.setColors(colors);
        // Highlighting is turned off on the bar set, so tapped bars are not visibly marked.
        set1.setHighlightEnabled(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(20f);
        data.setValueTextColor(Color.BLACK);

        mBarChart.setData(data);
        mBarChart.invalidate();
    }

    /**
     * Requires range and iParties to hold at least count elements, with every label non-null,
     * since each one is trimmed. Labels are cut to a width that shrinks as count grows, so more
     * options get shorter names.
     */
    public void setData(int count, float[] range, String[] iParties) {
        String[] data = new String[count];
        int len = 3;
        // For example, count 4 gives len 11, so a trimmed 16-character label keeps its first 11
        // characters plus "...". Counts above 10, and zero or negative counts, fall to 3.
        switch (count) {
            case 1:
                len = 20;
                break;
            case 2:
                len = 15;
                break;
            case 3:
                len = 12;
                break;
            case 4:
                len = 11;
                break;
            case 5:
                len = 10;
                break;
            case 6:
                len = 9;
                break;
            case 7:
                len = 8;
                break;
            case 8:
                len = 7;
                break;
            case 9:
                len = 6;
                break;
            case 10:
                len = 5;
                break;
            default:
                len = 3;
                break;
        }
        for (int i = 0; i < count; i++) {
            data[i] = iParties[i].trim();
            if (data[i].length() > len) {
                data[i] = data[i].substring(0, len) + "...";
            }
        }
        // The bar chart gets every option, including zero values, so each option keeps its own
        // bar.
        setBarData(count, range, data);
        List<Float> list = new ArrayList<Float>();
        List<String> strList = new ArrayList<>();

        // Only values above zero become slices. The pie's indexes therefore count positions in
        // this filtered list: with values {2, 0, 3}, slice 1 stands for option 2.
        for (int i = 0; i < count; i++) {
            if (range[i] > 0) {
                list.add(range[i]);
                strList.add(data[i]);
            }
        }

        float[] rang = new float[list.size()];
        String[] strArr = new String[list.size()];

        for (int i = 0, size = rang.length; i < size; i++) {
            rang[i] = list.get(i);
            strArr[i] = strList.get(i);
        }
        // The pie receives the same shortened labels as the bars, taken from the filtered list.
        setPieData(rang.length, rang, strArr);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        if (e == null)
            return;
        mPostion = e.getXIndex();
        if (mPieChart.getVisibility() == View.VISIBLE)
            mOnValueSelected.onValueSelected(mPostion, PIE_CHART);

    }

    @Override
    public void onNothingSelected() {
        if (mPieChart.getVisibility() == View.VISIBLE)
            mOnValueSelected.onValueSelected(mPostion, PIE_CHART);

    }

    /**
     * true shows the right-hand pie; false makes it invisible while it still takes its layout
     * space.
     */
    public void setPieRightInvisible(boolean isVisible) {
        if (isVisible) {
            mPieChartRight.setVisibility(View.VISIBLE);
        } else {
            mPieChartRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * false leaves any listener already set in place. Clicking the pie button replaces this
     * listener either way.
     */
    public void setPieIsRespond(boolean IsRespond) {
        if (IsRespond)
            mPieChart.setOnChartValueSelectedListener(this);
    }

    public void hideShowQuestionBtn() {
        mShowQuestion.setVisibility(View.GONE);
    }
    
    public void hideShowAnswerBtn( ) {
        mShowAnswer.setVisibility(View.GONE);
    }

    /**
     * 设置柱的颜色
     */
    public void setBarColorForm(boolean IsSameColor) {
        mIsSameColor = IsSameColor;
    }

    /**
     * 饼状图中显示的是否是比例
     */
    public void setPieIsPercent(boolean IsPercent) {
        mIsPercent = IsPercent;
    }

    /**
     * @param name
     *            图表说明
     */
    public void setChartName(String name) {
        mChartName = name;
        // The bar suffix is added here whatever view is showing; the switch buttons then swap it
        // between the bar and pie suffixes.
        mChartNameText.setText(mChartName + "柱状统计图");
    }

    public void setShowButtonName(String name) {
        mShowQuestion.setText(name);
    }

    public void ButtonClick() {
        mBarImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBarChart.setVisibility(View.VISIBLE);
                mPieChart.setVisibility(View.GONE);
                mBarImageButton.setSelected(true);
                mPieImageButton.setSelected(false);
                // A new listener replaces the dialog's own on every click; it only records the
                // index, which OnBarTouch later reports.
                mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry paramEntry,
                                                int paramInt, Highlight paramHighlight) {
                        mPostion = paramEntry.getXIndex();
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
                mBarChart.invalidate();
                mChartNameText.setText(mChartName + "柱状统计图");

            }
        });

        mPieImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBarChart.setVisibility(View.GONE);
                mPieChart.setVisibility(View.VISIBLE);
                mBarImageButton.setSelected(false);
                mPieImageButton.setSelected(true);
                mPieChart
                        .setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                            // Each pie button click creates a fresh listener, so index and isClick
                            // start over after every switch to the pie.
                            private int index = 0;
                            private boolean isClick = false;
                            @Override
                            public void onValueSelected(Entry paramEntry,
                                                        int paramInt, Highlight paramHighlight) {
                                // Set before the null check, so a null entry still lets a later
                                // onNothingSelected report the previous index.
                                isClick = true;
                                if (paramEntry == null)
                                    return;
                                index = paramEntry.getXIndex();
                                if (mPieChart.getVisibility() == View.VISIBLE)
                                    mOnValueSelected.onValueSelected(index,
                                            PIE_CHART);
                            }

                            @Override
                            public void onNothingSelected() {
                                // isClick stops a deselect from reporting the default index 0
                                // before any slice has been tapped.
                                if (mPieChart.getVisibility() == View.VISIBLE && isClick)
                                    mOnValueSelected.onValueSelected(index, PIE_CHART);
                            }
                        });
                mChartNameText.setText(mChartName + "饼状统计图");
            }
        });

        mShowQuestion.setOnClickListener(mOnClickListener);
        // With no show-answer listener the button is hidden but keeps its space.
        if (mOnShowAnsrClickListener != null) {
            mShowAnswer.setOnClickListener(mOnShowAnsrClickListener);
        } else {
            mShowAnswer.setVisibility(View.INVISIBLE);
        }

        // Gesture tracking is attached only to the bar chart; the pie charts report through their
        // selection listeners alone.
        mBarChart.setOnChartGestureListener(new ChartDialog.OnBarTouch());
    }

    /**
     * The single-argument form comes from bar gesture ends; the two-argument form comes from pie
     * selections, with type PIE_CHART.
     */
    public interface OnValueSelected {
        void onValueSelected(int position);

        void onValueSelected(int position, int type);
    }

    /**
     * Reports the stored bar index when a touch gesture ends, skipping gestures that ended in a
     * fling.
     */
    private class OnBarTouch implements OnChartGestureListener {
        private boolean mIsFling = false;

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
        }

        @Override
        public void onChartGestureStart(MotionEvent me,
                                        ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me,
                                      ChartTouchListener.ChartGesture lastPerformedGesture) {
            // mPostion is set by the bar selection listener during the same touch, so the index
            // sent here is the most recently tapped bar.
            if (!mIsFling)
                if (mBarChart.getVisibility() == View.VISIBLE)
                    mOnValueSelected.onValueSelected(mPostion);
            // Reset on every gesture end, so a fling suppresses only the report for its own
            // gesture.
            mIsFling = false;
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2,
                                 float velocityX, float velocityY) {
            mIsFling = true;
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
        }
    }

    /**
     * Also flips the show-answer button text between "hide answer" and "show answer", so it reads
     * as the opposite of the panel's current state.
     */
    public void setRightAnswer(boolean showRightAnswer, String rightAnswerText) {
        if (showRightAnswer) {
            mLlRightAnswer.setVisibility(View.VISIBLE);
            mTvRightAnswer.setText(rightAnswerText);
            mShowAnswer.setText("隐藏答案");
        } else {
            mLlRightAnswer.setVisibility(View.INVISIBLE);
            mShowAnswer.setText("显示答案");
        }
    }

    /**
     * This and showAnsweredStuNums show the same counter and differ only in the label beside it.
     */
    public void showVotedStuNums(){
        mTvCountTip.setText("已投票人数：");
        mTvCount.setText(mVotedStuNums+"");
    }
    public void showAnsweredStuNums(){
        mTvCountTip.setText("已答题人数：");
        mTvCount.setText(mVotedStuNums+"");
    }
    /**
     * Hides both the count and its label without removing their space; later count updates still
     * set the text.
     */
    public void hideAnsweredStuNums(){
        mTvCount.setVisibility(View.INVISIBLE);
        mTvCountTip.setVisibility(View.INVISIBLE);
    }
    /**
     * Each call adds exactly one, so the caller should call it once per new voter.
     */
    public void notifyVotedStuNums(){
        mVotedStuNums++;
        mTvCount.setText(mVotedStuNums+"");
    }
}
