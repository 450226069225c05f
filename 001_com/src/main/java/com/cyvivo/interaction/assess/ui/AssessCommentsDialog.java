/*
 * Shows a dialog for assessing one or more students or groups, with a bottom radio group that
 * switches between four panels: a star rating, a single-choice mark from 1 to 5, a medal grid and
 * a comment grid. Each panel's listener writes into the score fields as the user interacts. Medal
 * taps also send a notification to the targets at once. When the dialog is dismissed by the close
 * text, the back key or a touch outside, the dismiss listener trims the collected lists and passes
 * every score to StatisticsUtils. The constructor must supply the targets before onCreate runs,
 * because initView builds the title from them.
 */
package com.cyvivo.interaction.assess.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.global.NotiConfig;
import com.cyvivo.interaction.assess.utils.AssessSendUtils;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.StudentUtils;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;
import com.lee.adapter.recyclerview.CommonAdapter;
import com.lee.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AssessCommentsDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private TextView tvTitle, tvClose;
    private ScaleRatingBar srbStar;
    private LinearLayout llMark;
    private RecyclerView rvMedal, rvComments;
    private CheckBox cbOne, cbTwo, cbThree, cbFour, cbFive;
    /**
     * Target ids, either student users or group ids depending on isAssessStu; the title and the
     * statistics both iterate it, and the list constructor keeps the passed list itself.
     */
    private List<String> users;
    //评价用户是否为学生
    private boolean isAssessStu;
    /**
     * Rating bar value truncated to an int; stays 0 if the rating never changes.
     */
    private int star_score = 0;
    /**
     * Value of the checked mark box, from 1 to 5, or 0 when no box is checked.
     */
    private int mark_score = 0;
    /**
     * Medal positions in tap order, each followed by a comma, with duplicates kept: tapping medals
     * 0, 2, 0 gives "0,2,0,".
     */
    private String medal_string = "";
    /**
     * Comment positions collected the same way as medal_string.
     */
    private String comments_string = "";

    /**
     * Single-target constructor that always treats the target as a student.
     */
    public AssessCommentsDialog(Context context, String user) {
        super(context, R.style.DialogMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        users = new ArrayList<>();
        isAssessStu = true;
        users.add(user);
    }

    public AssessCommentsDialog(Context context, String user, boolean isStu) {
        super(context, R.style.DialogMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        users = new ArrayList<>();
        isAssessStu = isStu;
        users.add(user);
    }

    /**
     * A null or empty list yields an empty title name.
     */
    public AssessCommentsDialog(Context context, List<String> users, boolean isStu) {
        super(context, R.style.DialogMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        this.users = users;
        isAssessStu = isStu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assess_comments);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        // Registered before the views exist so that every way of dismissing the dialog reports
        // statistics.
        setOnDismissListener(commentsDismissListener);
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title_comments);
        tvTitle.setText(mContext.getString(R.string.comments_title, getTitleContent()));
        RadioGroup rgBottom = findViewById(R.id.rg_bottom);
        rgBottom.setOnCheckedChangeListener(this);

        srbStar = findViewById(R.id.srb_star);
        srbStar.setOnRatingChangeListener(onRatingChangeListener);

        llMark = findViewById(R.id.ll_mark);
        cbOne = findViewById(R.id.cb_mark_one);
        cbTwo = findViewById(R.id.cb_mark_two);
        cbThree = findViewById(R.id.cb_mark_three);
        cbFour = findViewById(R.id.cb_mark_four);
        cbFive = findViewById(R.id.cb_mark_five);

        tvClose = findViewById(R.id.tv_close);

        cbOne.setOnClickListener(onMarkClickListener);
        cbTwo.setOnClickListener(onMarkClickListener);
        cbThree.setOnClickListener(onMarkClickListener);
        cbFour.setOnClickListener(onMarkClickListener);
        cbFive.setOnClickListener(onMarkClickListener);
        tvClose.setOnClickListener(onMarkClickListener);

        setMarkFlagContent();

        rvMedal = findViewById(R.id.rv_medal);
        GridLayoutManager medalGrid = new GridLayoutManager(mContext, 3);
        rvMedal.setLayoutManager(medalGrid);
        // Both grids use three columns.
        rvMedal.addItemDecoration(new SpaceItemDecoration(3));
        setMedalContent(getMedalArray());

        rvComments = findViewById(R.id.rv_comments);
        GridLayoutManager commentGrid = new GridLayoutManager(mContext, 3);
        rvComments.setLayoutManager(commentGrid);
        rvComments.addItemDecoration(new SpaceItemDecoration(3));
        setCommentsContent(getCommentArray());
    }

    private void setMedalContent(List<Drawable> medalArray) {
        rvMedal.setAdapter(new CommonAdapter<Drawable>(mContext, R.layout.item_assess_comments_medal, medalArray) {
            @Override
            protected void convert(ViewHolder holder, Drawable s, final int position) {
                final TextView tvMedal = holder.getView(R.id.tv_root);
                // setCompoundDrawables draws with the bounds it is given, so each medal is sized
                // to an x200 square first.
                s.setBounds(0, 0,
                        mContext.getResources().getDimensionPixelSize(R.dimen.x200),
                        mContext.getResources().getDimensionPixelSize(R.dimen.x200));
                tvMedal.setCompoundDrawables(null, s, null, null);
                tvMedal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送通知给用户
                        DialogToastUtil.showDialogToast(mContext, "+1分", 1000);
                        // Every tap appends a position and sends another notification, so repeated
                        // taps repeat both.
                        medal_string += position + ",";
                        AssessSendUtils.sendNotiToStu(users, isAssessStu, NotiConfig.MEDAL, position);
                    }
                });
            }
        });
    }

    private List<Drawable> getMedalArray() {
        List<Drawable> medalArray = new ArrayList<>();
        // List order follows the resource array, so the list index is the medal position recorded
        // and sent on tap.
        TypedArray tArray = mContext.getResources().obtainTypedArray(R.array.assess_medal_array);
        int len = tArray.length();
        for (int i = 0; i < len; i++) {
            medalArray.add(tArray.getDrawable(i));
        }
        // Releases the TypedArray once the drawables have been read.
        tArray.recycle();
        return medalArray;
    }

    private void setCommentsContent(List<String> stringList) {
        rvComments.setAdapter(new CommonAdapter<String>(mContext, R.layout.item_assess_comments_comments, stringList) {
            @Override
            protected void convert(ViewHolder holder, String s, final int position) {
                final TextView tvComments = holder.getView(R.id.tv_comment_content);
                tvComments.setText(s);
                tvComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogToastUtil.showDialogToast(mContext, "+1次", 1000);
                        // Comments are only recorded here; unlike medals, nothing is sent until
                        // statistics run on dismiss.
                        comments_string += position + ",";
                    }
                });
            }
        });
    }

    private List<String> getCommentArray() {
        String[] tStringArray = mContext.getResources().getStringArray(R.array.assess_comments_array);
        int len = tStringArray.length;
        // subList(0, len) spans the whole array, so this returns a modifiable copy of every
        // comment string.
        return new ArrayList<>(Arrays.asList(tStringArray).subList(0, len));
    }

    /**
     * Joins each target's name with "、" and then drops the one trailing separator: targets A and B
     * build "A、B、" and return "A、B". In the group branch, requireNonNull throws a
     * NullPointerException if the group lookup returns null.
     */
    private String getTitleContent() {
        if (users != null && users.size() > 0) {
            StringBuilder userString = new StringBuilder();
            for (String u : users) {
                if (isAssessStu) {
                    userString.append(StudentUtils.getStuNameByUserInAll(u));
                } else {
                    userString.append(Objects.requireNonNull(GroupUtils.getGroupInfoByGroupId(mContext, u)).getGroupName());
                }
                userString.append("、");
            }
            String str = userString.toString();
            return str.substring(0, str.length() - 1);
        } else {
            return "";
        }
    }

    private void setMarkFlagContent() {
        cbOne.setText(mContext.getString(R.string.mark_content, 1));
        cbTwo.setText(mContext.getString(R.string.mark_content, 2));
        cbThree.setText(mContext.getString(R.string.mark_content, 3));
        cbFour.setText(mContext.getString(R.string.mark_content, 4));
        cbFive.setText(mContext.getString(R.string.mark_content, 5));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the bottom tab group drives panel switching.
        if (group.getId() == R.id.rg_bottom) {
            changeContent(checkedId);
            if (checkedId == R.id.rb_star || checkedId == R.id.rb_mark || checkedId == R.id.rb_medal || checkedId == R.id.rb_comments) {

            }
        }
    }

    /**
     * Exactly one panel is shown for a matching id, and an id matching none hides all four;
     * INVISIBLE keeps each hidden panel's layout space.
     */
    public void changeContent(int checkId) {
        srbStar.setVisibility(checkId == R.id.rb_star ? View.VISIBLE : View.INVISIBLE);
        llMark.setVisibility(checkId == R.id.rb_mark ? View.VISIBLE : View.INVISIBLE);
        rvMedal.setVisibility(checkId == R.id.rb_medal ? View.VISIBLE : View.INVISIBLE);
        rvComments.setVisibility(checkId == R.id.rb_comments ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Makes the five check boxes behave as a single choice. The clicked box has already toggled
     * itself before this runs, so the other four are cleared and the score follows the clicked
     * box's new state. For example, clicking 3 while it is checked unchecks it and sets mark_score
     * to 0.
     */
    private void selectMark(int index) {
        switch (index) {
            case 1:
                cbTwo.setChecked(false);
                cbThree.setChecked(false);
                cbFour.setChecked(false);
                cbFive.setChecked(false);
                mark_score = cbOne.isChecked() ? 1 : 0;
                break;
            case 2:
                cbOne.setChecked(false);
                cbThree.setChecked(false);
                cbFour.setChecked(false);
                cbFive.setChecked(false);
                mark_score = cbTwo.isChecked() ? 2 : 0;
                break;
            case 3:
                cbOne.setChecked(false);
                cbTwo.setChecked(false);
                cbFour.setChecked(false);
                cbFive.setChecked(false);
                mark_score = cbThree.isChecked() ? 3 : 0;
                break;
            case 4:
                cbOne.setChecked(false);
                cbTwo.setChecked(false);
                cbThree.setChecked(false);
                cbFive.setChecked(false);
                mark_score = cbFour.isChecked() ? 4 : 0;
                break;
            case 5:
                cbOne.setChecked(false);
                cbTwo.setChecked(false);
                cbThree.setChecked(false);
                cbFour.setChecked(false);
                mark_score = cbFive.isChecked() ? 5 : 0;
                break;
            default:
                break;
        }
    }

    private void prepareStatistics() {
        // Removes the trailing comma, so "0,2,0," becomes "0,2,0"; an empty string is left as it
        // is.
        if (medal_string.endsWith(",")) {
            medal_string = medal_string.substring(0, medal_string.length() - 1);
        }
        if (comments_string.endsWith(",")) {
            comments_string = comments_string.substring(0, comments_string.length() - 1);
        }
        // Statistics receive the final state only, so star and mark changes made before dismissal
        // are overwritten by later ones.
        StatisticsUtils.commentsStatistics(mContext, users, star_score, mark_score,
                medal_string, comments_string, isAssessStu);
    }

    private DialogInterface.OnDismissListener commentsDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            prepareStatistics();
        }
    };

    private BaseRatingBar.OnRatingChangeListener onRatingChangeListener = new BaseRatingBar.OnRatingChangeListener() {
        @Override
        public void onRatingChange(BaseRatingBar baseRatingBar, float v, boolean b) {
            // The cast truncates, so a rating of 3.5 is stored as 3.
            star_score = (int) v;
        }
    };

    /**
     * Shared by the five mark boxes and the close text, and dispatched by view id.
     */
    public View.OnClickListener onMarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cb_mark_one) {
                selectMark(1);
            } else if (id == R.id.cb_mark_two) {
                selectMark(2);
            } else if (id == R.id.cb_mark_three) {
                selectMark(3);
            } else if (id == R.id.cb_mark_four) {
                selectMark(4);
            } else if (id == R.id.cb_mark_five) {
                selectMark(5);
            } else if (id == R.id.tv_close) {
                // Triggers commentsDismissListener, which sends the collected statistics.
                dismiss();
            }
        }
    };

}
