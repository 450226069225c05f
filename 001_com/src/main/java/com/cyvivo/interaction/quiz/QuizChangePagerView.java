/*
 * Pager bar for a multi-question quiz: it inflates first, previous, next, last and jump-to
 * controls, keeps the current zero-based index in mIndex and the total in mMultipleNum, and turns
 * each click into a call on the QuizTurnPageInterface. Navigation that changes the index goes
 * through turnToPointPage, which notifies the listener and enables or disables the boundary
 * buttons, and then showCurrentNum refreshes the label. Horizontal fling messages are replayed as
 * clicks on the next and previous buttons, so gestures follow the same path as taps. The total
 * starts at zero, so setMultipleNum must be called before the label and the bounds checks give
 * sensible results.
 */
package com.cyvivo.interaction.quiz;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.utils.ThreadPoolProxy;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.util.DialogToastUtil;

import java.util.ArrayList;

public class QuizChangePagerView extends LinearLayout {
    private TextView mTvNextPage;
    private TextView mTvLastPage;
    private TextView mTvPageNum;
    private TextView mTvFirstPage;
    private TextView mTvEndPage;
    private TextView mTvTurnTo;
    private EditText mEditText;

    private Context mContext;

    /**
     * Total question count; 0 until setMultipleNum is called.
     */
    private int mMultipleNum;// 多题数量
    /**
     * Zero-based index of the shown question; the label shows it plus one.
     */
    private int mIndex; // 当前题目
    private QuizTurnPageInterface mPageInterface;


    public QuizChangePagerView(Context context) {
        super(context);
        initView(context);
    }

    public QuizChangePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuizChangePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_quiz_change_pager, this);
        mContext = context;
        mTvFirstPage = findViewById(R.id.tv_first_page);
        mTvEndPage = findViewById(R.id.tv_end_page);
        mTvLastPage = findViewById(R.id.tv_last_page);
        mTvNextPage = findViewById(R.id.tv_next_page);
        mTvPageNum = findViewById(R.id.tv_page_num);
        mTvTurnTo = findViewById(R.id.tv_turn_to);
        mEditText = findViewById(R.id.et_which_page);

        // The view starts at index 0, so first and previous begin disabled; next and end keep
        // their layout state until the first turnToPointPage.
        mTvLastPage.setEnabled(false);
        mTvFirstPage.setEnabled(false);

        // On a pool thread, builds a DispenseRunnable that declares GESTURE_FLING as its message
        // id and replays the gesture as a button click: arg1 LEFT presses next, RIGHT presses
        // previous, and TOP, DOWN or any other value is ignored.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                new DispenseRunnable() {

                    @Override
                    protected ArrayList<Integer> initMsgIds() {
                        ArrayList<Integer> arr = new ArrayList<>();
                        arr.add(HandlerConfig.GESTURE_FLING);
                        return arr;
                    }

                    @Override
                    protected void runByMessage(Message msg) {
                        if (msg.what == HandlerConfig.GESTURE_FLING) {
                            switch (msg.arg1) {
                                case QuizGestureDirection.LEFT:// The direction left for gesture taps.
                                    if (mTvNextPage != null) {
                                        mTvNextPage.performClick();
                                    }
                                    break;
                                case QuizGestureDirection.RIGHT:// The direction right for gesture taps.
                                    if (mTvLastPage != null) {
                                        mTvLastPage.performClick();
                                    }
                                    break;
                            }
                        }
                    }
                };

            }
        };
        ThreadPoolProxy.getInstance().execute(runnable);

        initEvent(context);
    }

    public void setPageInterface(QuizTurnPageInterface pageInterface) {
        mPageInterface = pageInterface;
    }

    /**
     * Stores the total and redraws the label at the current index, e.g. index 0 with 5 questions
     * passes 1 and 5 to the page-number string.
     */
    public void setMultipleNum(int multipleNum) {
        mMultipleNum = multipleNum;
        showCurrentNum(mIndex);
    }

    private void showCurrentNum(int currentIndex) {
        mTvPageNum.setText(mContext.getResources().getString(R.string.multiple_bottom_page_num, currentIndex + 1, mMultipleNum));

    }

    private void initEvent(final Context context) {
        mTvLastPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first question only a toast is shown and the index stays; in both
                // branches focus is cleared, which hides the keyboard through the focus listener,
                // and the label is redrawn.
                if (mIndex == 0) {
                    DialogToastUtil.showDialogToast(context, R.string.quiz_multiple_first_page);
                } else {
                    mIndex--;
                    turnToPointPage(mIndex);
                }

                mEditText.clearFocus();
                showCurrentNum(mIndex);
            }
        });

        mTvNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is mMultipleNum - 1; with 5 questions, index 4 shows the
                // end-page toast instead of advancing.
                if (mIndex == mMultipleNum - 1) {
                    DialogToastUtil.showDialogToast(context, R.string.quiz_multiple_end_page);
                } else {
                    mIndex++;
                    turnToPointPage(mIndex);
                }
                mEditText.clearFocus();
                showCurrentNum(mIndex);
            }
        });

        mTvFirstPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIndex = 0;
                turnToPointPage(mIndex);
                mEditText.clearFocus();
                showCurrentNum(mIndex);
            }
        });

        mTvEndPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the last index without a range check, so it relies on mMultipleNum
                // having been set.
                mIndex = mMultipleNum - 1;
                turnToPointPage(mIndex);
                mEditText.clearFocus();
                showCurrentNum(mIndex);
            }
        });

        mTvTurnTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only asks the user to enter a page number.
                if (mEditText.getText() == null || mEditText.getText().length() == 0) {
                    DialogToastUtil.showDialogToast(context, R.string.quiz_multiple_edit_page);
                } else {
                    int num;
                    // Non-numeric text or a value outside int range falls back to 0, which the
                    // range check below rejects.
                    try {
                        num = Integer.parseInt(mEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        num = 0;
                    }
                    // Input is one-based: typing 3 with 5 questions sets mIndex to 2; anything
                    // below 1 or above the total shows a toast built from the min and between
                    // strings around the total, and leaves index and focus unchanged.
                    if (num > 0 && num <= mMultipleNum) {
                        mIndex = num - 1;
                        turnToPointPage(mIndex);
                        mEditText.clearFocus();
                        showCurrentNum(mIndex);
                    } else {
                        String min = getContext().getString(R.string.quiz_multiple_min_value);
                        String between = getContext().getString(R.string.quiz_multiple_between_and);
                        DialogToastUtil.showDialogToast(context, min + mMultipleNum + between);
                    }
                }
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the field loses focus; the clearFocus calls in the
                // click handlers trigger this.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }


    /**
     * 跳转到指定的页面
     *
     * @param position 要跳转的页面
     */
    private void turnToPointPage(int position) {
        // The listener is notified before the button states change; without a listener only the
        // notification is skipped.
        if (mPageInterface != null) {
            mPageInterface.turnToPointPage(position);
        }

        // Position 0 disables first and previous, the last index disables next and end, and any
        // middle index enables all four; with a single question, index 0 matches the first case,
        // so next and end stay enabled.
        if (position == 0) {
            mTvFirstPage.setEnabled(false);
            mTvLastPage.setEnabled(false);
            mTvNextPage.setEnabled(true);
            mTvEndPage.setEnabled(true);
        } else if (position == mMultipleNum - 1) {
            mTvFirstPage.setEnabled(true);
            mTvLastPage.setEnabled(true);
            mTvNextPage.setEnabled(false);
            mTvEndPage.setEnabled(false);
        } else {
            mTvFirstPage.setEnabled(true);
            mTvLastPage.setEnabled(true);
            mTvNextPage.setEnabled(true);
            mTvEndPage.setEnabled(true);
        }
    }

    /**
     * Expose the raw navigation buttons; any enabled state set from outside can be overwritten by
     * the next turnToPointPage.
     */
    public View getFirstTextView() {
        return mTvFirstPage;
    }

    public View getEndTextView() {
        return mTvEndPage;
    }

    public View getLastTextView() {
        return mTvLastPage;
    }

    public View getNextTextView() {
        return mTvNextPage;
    }
}
