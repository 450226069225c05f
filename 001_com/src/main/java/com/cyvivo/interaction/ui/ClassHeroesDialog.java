/*
 * Shows a "class heroes" ranking of the fastest correct answers, either per student or per group.
 * The constructor stores its inputs and then calls show(), so onCreate runs against fields that
 * are already set. onCreate binds the views, wires the click listeners, runs setData and builds
 * the adapter. setData writes ranks 1 to 3 into the header text views and ranks 4 to 10 into a
 * seven-slot list that the adapter shows. notifyDataSetChanged reruns setData for a new correct
 * answer and pushes the rebuilt list into the existing adapter. The like, alert and comments icons
 * act on whoever is named in the matching header slot.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.ClassHeroesAdapter;
import com.cyvivo.interaction.assess.ui.AssessCommentsDialog;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.GroupHeroRace;
import com.cyvivo.interaction.model.StuCommonAnswer;
import com.cyvivo.interaction.util.StudentUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ClassHeroesDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Passed to GroupUtils.isGroupSend; together with GlobalConfig.sGroupDetailEnable it picks
     * group mode over student mode everywhere in this class.
     */
    private String isGroupSend = "false";
    private AssessCommentsDialog assessCommentsDialog;
    private String mCorrectAnsr;
    /**
     * Seven rows for ranks 4 to 10 in student mode; slots with no matching answer stay as
     * default-constructed objects.
     */
    private List<StuCommonAnswer> mCropAnswerList;
    /**
     * Group-mode counterpart of mCropAnswerList, with the same seven slots for ranks 4 to 10.
     */
    private List<GroupHeroRace> mCropGroupAnswerList;
    private ClassHeroesAdapter mClassHeroesAdapter;
    private Context mContext;
    private ImageView mIvAlertFirst;
    private ImageView mIvAlertSecond;
    private ImageView mIvAlertThird;
    private ImageView mIvCommentsFirst;
    private ImageView mIvCommentsSecond;
    private ImageView mIvCommentsThird;
    private ImageView mIvLikeFirst;
    private ImageView mIvLikeSecond;
    private ImageView mIvLikeThird;
    private ListView mLvHeroes;
    private List<StuCommonAnswer> mStuCommonAnswerList;
    private TextView mTvFirstName;
    private TextView mTvFirstTimeSpan;
    private TextView mTvSecondName;
    private TextView mTvSecondTimeSpan;
    private TextView mTvThirdName;
    private TextView mTvThirdTimeSpan;
    private List<String> sendGroupList;
    private TextView tvClose;

    /**
     * Every field is assigned before show() on the last line, because the first show() runs
     * onCreate, which reads these fields.
     */
    public ClassHeroesDialog(Context mContext, int themeResId, List<StuCommonAnswer> stuCommonAnswerList, String corrAnsr, String isGroupSend, List<String> sendGroupList) {
        super(mContext, themeResId, -2);
        this.mStuCommonAnswerList = stuCommonAnswerList;
        this.mCorrectAnsr = corrAnsr;
        this.mContext = mContext;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: views must be bound before listeners and data touch them, and
        // setData must build the crop lists before setListAdapter hands them to the adapter.
        setContentView(R.layout.dialog_class_heroes);
        setCanceledOnTouchOutside(true);
        WindowUtils.setDialogFullScreenWindow(this);
        initView();
        initListener();
        setData();
        setListAdapter();
        // Any dismissal, whether from the close button or a touch outside, goes through do_finish
        // to release the adapter and any open comments dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ClassHeroesDialog.this.do_finish();
            }
        });
    }

    private void initListener() {
        this.mIvLikeFirst.setOnClickListener(this);
        this.mIvLikeSecond.setOnClickListener(this);
        this.mIvLikeThird.setOnClickListener(this);
        this.mIvAlertFirst.setOnClickListener(this);
        this.mIvAlertSecond.setOnClickListener(this);
        this.mIvAlertThird.setOnClickListener(this);
        this.mIvCommentsFirst.setOnClickListener(this);
        this.mIvCommentsSecond.setOnClickListener(this);
        this.mIvCommentsThird.setOnClickListener(this);
        this.tvClose.setOnClickListener(this);
    }

    private void setListAdapter() {
        // The mode is rechecked at each use rather than cached, so the adapter type always follows
        // the current flag and isGroupSend value.
        if (!checkIsGroupModel()) {
            this.mClassHeroesAdapter = new ClassHeroesAdapter(this.mContext, false, this.mCropAnswerList);
        } else {
            this.mClassHeroesAdapter = new ClassHeroesAdapter(this.mContext, true, this.mCropGroupAnswerList);
        }
        this.mLvHeroes.setAdapter(this.mClassHeroesAdapter);
    }

    private boolean checkIsGroupModel() {
        return GlobalConfig.sGroupDetailEnable && GroupUtils.isGroupSend(this.isGroupSend);
    }

    private void setData() {
        // Clearing first keeps a rerun from notifyDataSetChanged with fewer heroes from leaving
        // stale names, and the empty-text checks at the end of setData depend on it.
        clearHeroes();
        if (!checkIsGroupModel()) {
            List<StuCommonAnswer> corrList = createCorrList(this.mCorrectAnsr);
            this.mCropAnswerList = new ArrayList();
            // Seven placeholders give the adapter a fixed row count no matter how many correct
            // answers exist.
            for (int j = 0; j < 7; j++) {
                StuCommonAnswer defaultAnswer = new StuCommonAnswer();
                this.mCropAnswerList.add(defaultAnswer);
            }
            // createCorrList returns at most 10 entries, so i - 3 never exceeds 6. For example, 5
            // correct answers fill the three header slots and list slots 0 and 1, and slots 2 to 6
            // stay blank.
            for (int i = 0; i < corrList.size(); i++) {
                if (i == 0) {
                    this.mTvFirstName.setText(corrList.get(i).getName());
                    this.mTvFirstTimeSpan.setText(this.mContext.getString(R.string.class_heroes_timespan, String.valueOf(corrList.get(i).getTimespan())));
                } else if (i == 1) {
                    this.mTvSecondName.setText(corrList.get(i).getName());
                    this.mTvSecondTimeSpan.setText(this.mContext.getString(R.string.class_heroes_timespan, String.valueOf(corrList.get(i).getTimespan())));
                } else if (i == 2) {
                    this.mTvThirdName.setText(corrList.get(i).getName());
                    this.mTvThirdTimeSpan.setText(this.mContext.getString(R.string.class_heroes_timespan, String.valueOf(corrList.get(i).getTimespan())));
                } else {
                    this.mCropAnswerList.get(i - 3).setName(corrList.get(i).getName());
                    this.mCropAnswerList.get(i - 3).setTimespan(corrList.get(i).getTimespan());
                }
            }
        } else {
            List<GroupHeroRace> corrGroupList = createCorrGroupList(this.mCorrectAnsr);
            this.mCropGroupAnswerList = new ArrayList();
            for (int j2 = 0; j2 < 7; j2++) {
                GroupHeroRace defaultAnswer2 = new GroupHeroRace();
                this.mCropGroupAnswerList.add(defaultAnswer2);
            }
            // createCorrGroupList does not cap its result, so the i2 < 10 test keeps i2 - 3 within
            // the seven slots.
            for (int i2 = 0; i2 < corrGroupList.size() && i2 < 10; i2++) {
                GroupHeroRace answer = corrGroupList.get(i2);
                if (i2 == 0) {
                    this.mTvFirstName.setText(answer.getGroupName());
                    this.mTvFirstTimeSpan.setText(this.mContext.getString(R.string.class_heroes_timespan, String.valueOf(answer.getTimespan())));
                } else if (i2 == 1) {
                    this.mTvSecondName.setText(answer.getGroupName());
                    this.mTvSecondTimeSpan.setText(this.mContext.getString(R.string.class_heroes_timespan, String.valueOf(answer.getTimespan())));
                } else if (i2 == 2) {
                    this.mTvThirdName.setText(answer.getGroupName());
                    this.mTvThirdTimeSpan.setText(this.mContext.getString(R.string.class_heroes_timespan, String.valueOf(answer.getTimespan())));
                } else {
                    this.mCropGroupAnswerList.get(i2 - 3).setGroupId(answer.getGroupId());
                    this.mCropGroupAnswerList.get(i2 - 3).setGroupName(answer.getGroupName());
                    this.mCropGroupAnswerList.get(i2 - 3).setTimespan(answer.getTimespan());
                }
            }
        }
        // A header slot with no name means there were fewer heroes than that rank, so its like,
        // alert and comments icons are hidden.
        setAssessVisibility(this.mTvFirstName.getText().toString().equals(""), this.mIvLikeFirst, this.mIvAlertFirst, this.mIvCommentsFirst);
        setAssessVisibility(this.mTvSecondName.getText().toString().equals(""), this.mIvLikeSecond, this.mIvAlertSecond, this.mIvCommentsSecond);
        setAssessVisibility(this.mTvThirdName.getText().toString().equals(""), this.mIvLikeThird, this.mIvAlertThird, this.mIvCommentsThird);
    }

    private void clearHeroes() {
        this.mTvFirstName.setText("");
        this.mTvFirstTimeSpan.setText("");
        this.mTvSecondName.setText("");
        this.mTvSecondTimeSpan.setText("");
        this.mTvThirdName.setText("");
        this.mTvThirdTimeSpan.setText("");
    }

    private void initView() {
        this.mTvFirstName = (TextView) findViewById(R.id.tv_first_name);
        this.mTvFirstTimeSpan = (TextView) findViewById(R.id.tv_first_timespan);
        this.mTvSecondName = (TextView) findViewById(R.id.tv_second_name);
        this.mTvSecondTimeSpan = (TextView) findViewById(R.id.tv_second_timespan);
        this.mTvThirdName = (TextView) findViewById(R.id.tv_third_name);
        this.mTvThirdTimeSpan = (TextView) findViewById(R.id.tv_third_timespan);
        this.mIvLikeFirst = (ImageView) findViewById(R.id.iv_like_1);
        this.mIvLikeSecond = (ImageView) findViewById(R.id.iv_like_2);
        this.mIvLikeThird = (ImageView) findViewById(R.id.iv_like_3);
        this.mIvAlertFirst = (ImageView) findViewById(R.id.iv_alert_1);
        this.mIvAlertSecond = (ImageView) findViewById(R.id.iv_alert_2);
        this.mIvAlertThird = (ImageView) findViewById(R.id.iv_alert_3);
        this.mIvCommentsFirst = (ImageView) findViewById(R.id.iv_comments_1);
        this.mIvCommentsSecond = (ImageView) findViewById(R.id.iv_comments_2);
        this.mIvCommentsThird = (ImageView) findViewById(R.id.iv_comments_3);
        this.mLvHeroes = (ListView) findViewById(R.id.lv_heroes_content);
        this.tvClose = (TextView) findViewById(R.id.tv_close);
    }

    private List<StuCommonAnswer> createCorrList(String mCorrectAnsr) {
        // This sorts the caller-supplied list in place, shortest timespan first, so the filter
        // below keeps the fastest correct answers in order.
        Collections.sort(this.mStuCommonAnswerList, new Comparator<StuCommonAnswer>() {
            @Override
            public int compare(StuCommonAnswer lhs, StuCommonAnswer rhs) {
                if (lhs.getTimespan() > rhs.getTimespan()) {
                    return 1;
                }
                return lhs.getTimespan() == rhs.getTimespan() ? 0 : -1;
            }
        });
        List<StuCommonAnswer> stuCommonAnswerList = new ArrayList<>();
        for (StuCommonAnswer answer : this.mStuCommonAnswerList) {
            // Answers with null opts are skipped, and the match ignores case. mCorrectAnsr must be
            // non-null because the method is called on it.
            if (answer.getOpts() != null && mCorrectAnsr.equalsIgnoreCase(answer.getOpts())) {
                stuCommonAnswerList.add(answer);
                // Stopping at 10 matches the three header slots plus the seven list rows.
                if (stuCommonAnswerList.size() >= 10) {
                    break;
                }
            }
        }
        return stuCommonAnswerList;
    }

    private List<GroupHeroRace> createCorrGroupList(String mCorrectAnsr) {
        List<GroupHeroRace> raceList = new ArrayList<>();
        // One race entry is made for each group the question was sent to. The name is filled only
        // when the group lookup succeeds.
        for (String sendGroup : this.sendGroupList) {
            GroupHeroRace groupHeroRace = new GroupHeroRace();
            groupHeroRace.setGroupId(sendGroup);
            GroupInfo.GroupInfoBean groupInfo = GroupUtils.getGroupInfoByGroupId(this.mContext, sendGroup);
            if (groupInfo != null) {
                groupHeroRace.setGroupName(groupInfo.getGroupName());
            }
            groupHeroRace.setStuCommonAnswers(new ArrayList());
            raceList.add(groupHeroRace);
        }
        for (StuCommonAnswer stuAnswer : this.mStuCommonAnswerList) {
            String stuName = stuAnswer.getName();
            // Each answer is assigned to a group by the student's name. An answer whose group id
            // matches no sent group is counted nowhere.
            String id = GroupUtils.getGroupIdByStuName(this.mContext, stuName);
            for (GroupHeroRace groupHeroRace2 : raceList) {
                if (groupHeroRace2.getGroupId().equals(id)) {
                    groupHeroRace2.getStuCommonAnswers().add(stuAnswer);
                }
            }
        }
        for (GroupHeroRace groupHeroRace3 : raceList) {
            int heroesNum = 0;
            double totalTimeSpan = 0.0d;
            List<StuCommonAnswer> list = groupHeroRace3.getStuCommonAnswers();
            if (!list.isEmpty()) {
                for (StuCommonAnswer answer : list) {
                    // Unlike the student path, this match is exact and case-sensitive.
                    if (mCorrectAnsr.equals(answer.getOpts())) {
                        heroesNum++;
                        totalTimeSpan += answer.getTimespan();
                    }
                }
                // The rate is correct answers divided by all answers recorded for the group. For
                // example, 3 correct out of 4 gives 0.75.
                groupHeroRace3.setCorrect_rate(((double) heroesNum) / ((double) list.size()));
                if (heroesNum != 0) {
                    // The mean time of the correct answers is formatted with "#.0" and US symbols
                    // so the decimal point always parses back with Double.parseDouble. For
                    // example, times 5, 6 and 8 give 19 / 3 = 6.333, which becomes "6.3" and then
                    // 6.3.
                    groupHeroRace3.setTimespan(Double.parseDouble(new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US)).format(totalTimeSpan / ((double) heroesNum))));
                } else {
                    groupHeroRace3.setTimespan(0.0d);
                }
            } else {
                groupHeroRace3.setCorrect_rate(0.0d);
                groupHeroRace3.setTimespan(0.0d);
            }
        }
        // Groups with no correct answers, including groups with no answers at all, are dropped
        // from the ranking.
        Iterator iterator = raceList.iterator();
        while (iterator.hasNext()) {
            if (((GroupHeroRace) iterator.next()).getCorrect_rate() == 0.0d) {
                iterator.remove();
            }
        }
        // Groups are ordered by correct rate, highest first, and ties go to the shorter mean time.
        // For example, A at 1.0 and 9.0s, B at 1.0 and 6.5s, and C at 0.5 order as B, A, C.
        Collections.sort(raceList, new Comparator<GroupHeroRace>() {
            @Override
            public int compare(GroupHeroRace lhs, GroupHeroRace rhs) {
                if (lhs.getCorrect_rate() > rhs.getCorrect_rate()) {
                    return -1;
                }
                if (lhs.getCorrect_rate() == rhs.getCorrect_rate()) {
                    if (lhs.getTimespan() > rhs.getTimespan()) {
                        return 1;
                    }
                    return lhs.getTimespan() == rhs.getTimespan() ? 0 : -1;
                }
                return 1;
            }
        });
        Log.d("rain", new Gson().toJson(raceList));
        return raceList;
    }

    /**
     * The adapter only exists after onCreate has run, so this must be called after the dialog is
     * created. It reuses that adapter rather than building a new one.
     */
    public void notifyDataSetChanged(String mCorrectAnsr) {
        this.mCorrectAnsr = mCorrectAnsr;
        setData();
        if (!checkIsGroupModel()) {
            this.mClassHeroesAdapter.setData(this.mCropAnswerList);
        } else {
            this.mClassHeroesAdapter.setData(this.mCropGroupAnswerList);
        }
        this.mClassHeroesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each icon resolves the name currently shown in its header slot, so it acts on whatever
        // the latest setData wrote there.
        int id = v.getId();
        if (id == R.id.iv_like_1) {
            String person = getUserByName(this.mTvFirstName.getText().toString());
            goLike(person);
        } else if (id == R.id.iv_alert_1) {
            String person2 = getUserByName(this.mTvFirstName.getText().toString());
            goAlert(person2);
        } else if (id == R.id.iv_comments_1) {
            String person3 = getUserByName(this.mTvFirstName.getText().toString());
            goComments(person3);
        } else if (id == R.id.iv_like_2) {
            String person4 = getUserByName(this.mTvSecondName.getText().toString());
            goLike(person4);
        } else if (id == R.id.iv_alert_2) {
            String person5 = getUserByName(this.mTvSecondName.getText().toString());
            goAlert(person5);
        } else if (id == R.id.iv_comments_2) {
            String person6 = getUserByName(this.mTvSecondName.getText().toString());
            goComments(person6);
        } else if (id == R.id.iv_like_3) {
            String person7 = getUserByName(this.mTvThirdName.getText().toString());
            goLike(person7);
        } else if (id == R.id.iv_alert_3) {
            String person8 = getUserByName(this.mTvThirdName.getText().toString());
            goAlert(person8);
        } else if (id == R.id.iv_comments_3) {
            String person9 = getUserByName(this.mTvThirdName.getText().toString());
            goComments(person9);
        } else if (id == R.id.tv_close) {
            dismiss();
        }
    }

    /**
     * In student mode the name is looked up among all students. In group mode it maps a group name
     * to its id and returns null if no group matches.
     */
    private String getUserByName(String name) {
        if (!checkIsGroupModel()) {
            return StudentUtils.getStuUserByNameInAll(name);
        }
        GroupInfo.GroupInfoBean groupInfo = GroupUtils.getGroupInfoByGroupName(this.mContext, name);
        if (groupInfo != null) {
            return groupInfo.getGroupId();
        }
        return null;
    }

    /**
     * isStudent is true only outside group mode; goAlert below follows the same rule.
     */
    private void goLike(String person) {
        boolean isStudent = false;
        Context context = this.mContext;
        if (!checkIsGroupModel()) {
            isStudent = true;
        }
        StatisticsUtils.onClickLike(context, person, isStudent);
    }

    private void goAlert(String person) {
        boolean isStudent = false;
        Context context = this.mContext;
        if (!checkIsGroupModel()) {
            isStudent = true;
        }
        StatisticsUtils.onClickAlert(context, person, isStudent);
    }

    private void goComments(String person) {
        // The third argument is true in student mode. The reference is kept so do_finish can close
        // this dialog.
        this.assessCommentsDialog = new AssessCommentsDialog(this.mContext, person, !checkIsGroupModel());
        this.assessCommentsDialog.show();
    }

    private void setAssessVisibility(boolean empty, View... v) {
        if (empty) {
            for (View view : v) {
                view.setVisibility(View.INVISIBLE);
            }
            return;
        }
        for (View view2 : v) {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the icons of a filled slot appear
            // only when SharedUtils.isLocalLogin() is false.
            view2.setVisibility(!SharedUtils.isLocalLogin() ? 0 : 4);
        }
    }

    /**
     * Safe to call before the adapter exists because of the null check. The comments dialog is
     * dismissed only if it is still showing.
     */
    private void do_finish() {
        ClassHeroesAdapter classHeroesAdapter = this.mClassHeroesAdapter;
        if (classHeroesAdapter != null) {
            classHeroesAdapter.do_finish();
        }
        AssessCommentsDialog assessCommentsDialog = this.assessCommentsDialog;
        if (assessCommentsDialog != null && assessCommentsDialog.isShowing()) {
            this.assessCommentsDialog.dismiss();
        }
    }
}
