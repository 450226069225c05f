/*
 * Static helpers that build and show dialogs. The agreement dialog turns the two bracketed titles
 * in its clause text into blue, non-underlined links that open bundled HTML pages. Agreeing stores
 * the flag and moves on to permission handling, while disagreeing finishes the activity. The class
 * picker shows the rows in a two-column grid and reports the tapped position to the listener. The
 * progress dialog is created but not shown, and its dismiss helper tolerates null.
 */
package com.cyvivo.idealclass.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetro.base.suzhou.StudyInfoResult;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.SystemAlertUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.iml.OnClickSelectClassListener;
import com.cyvivo.idealclass.logic.LogicUtils;
import com.cyvivo.idealclass.ui.SimpleWebViewDialog;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.lee.adapter.recyclerview.CommonAdapter;
import com.lee.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DialogUtils {

    public static void dialogAgreement(final Activity activity){

        // Not cancelable, and not closed by outside taps, so the user must press agree or disagree
        // to leave it.
        final Dialog dialog = new Dialog(activity, R.style.dialogNoBg);
        dialog.setContentView(R.layout.dialog_agreement);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView mText = dialog.findViewById(R.id.text);

        String clause = activity.getString(R.string.clause_tips);

        SpannableStringBuilder spannable = new SpannableStringBuilder(
                clause);
        // The span runs from the first 《 through the first 》 inclusive, because substring(0,
        // i).length() is just i and the end adds 1. For "读《A》和《B》" the span is [1, 4), covering
        // "《A》". If the clause lacks either bracket, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewDialog(activity, "file:///android_asset/ServiceAgreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, clause.substring(0, clause.indexOf("《")).length(),
        clause.substring(0,clause.indexOf("》")).length() + 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colour the same range as the first link so it reads as a link.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000ff")),
                clause.substring(0, clause.indexOf("《")).length(),
                clause.substring(0,clause.indexOf("》")).length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // lastIndexOf picks the final bracket pair, so for "读《A》和《B》" the span is [5, 8), covering
        // "《B》". With only one pair in the text, both links cover the same range.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewDialog(activity, "file:///android_asset/PrivacyPolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, clause.substring(0, clause.lastIndexOf("《")).length(),
                clause.substring(0,clause.lastIndexOf("》")).length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000ff")),
                clause.substring(0, clause.lastIndexOf("《")).length(),
                clause.substring(0,clause.lastIndexOf("》")).length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
        // neither link would respond.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
        mText.setHighlightColor(activity.getResources().getColor(android.R.color.transparent)); //设置背景透明，设置点击时背景任然是透明的
        mText.setText(spannable);


        TextView agree = dialog.findViewById(R.id.agree);
        TextView disagree = dialog.findViewById(R.id.disagree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 同意后，保存状态，设置已经读取协议
                 */
                SharedUtils.setAgreement(true);
                // The agreement flag is saved before this branch, so it persists whichever
                // permission path runs.
                if (SystemAlertUtils.checkPermission(activity)) {
                    LogicUtils.createPermission(activity);
                }else {
                    LogicUtils.showDialogTipUserGoToAppSettings(activity);
                }
                dialog.dismiss();
            }
        });

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finishing the activity, so it does not stay
                // attached to a finishing activity.
                dialog.dismiss();
                activity.finish();
            }
        });

        dialog.show();
    }

    /**
     * 展示Html页面
     * @param activity
     */
    private static void viewDialog(Activity activity, String url){
        // Opens on top of the agreement dialog, which stays open underneath.
        SimpleWebViewDialog dialog = new SimpleWebViewDialog(activity, url);
        dialog.show();
    }

    /**
     * rows must be non-null, because size() is called directly. The listener may be null, in which
     * case tapping a cell only closes the dialog.
     */
    public static void showSelectClassDialog(Context context, List<StudyInfoResult.Rows> rows, OnClickSelectClassListener onClickSelectClassListener) {
        Dialog dialog = new Dialog(context, R.style.dialogNoBg);
        dialog.setContentView(R.layout.dialog_select_class);
        dialog.setCancelable(true);
        // Back can close this dialog, but outside taps cannot.
        dialog.setCanceledOnTouchOutside(false);
        // With two columns, more than two rows needs at least a second grid line, so the root gets
        // the fixed x601 height. Two or fewer keep the layout's own height.
        if (rows.size() > 2) {
            LinearLayout ll_root = dialog.findViewById(R.id.ll_root);
            ViewGroup.LayoutParams layoutParams = ll_root.getLayoutParams();
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.x601);
            ll_root.setLayoutParams(layoutParams);
        }
        RecyclerView rv_class_list = dialog.findViewById(R.id.rv_class_list);
        rv_class_list.setLayoutManager(new GridLayoutManager(context, 2));
        rv_class_list.addItemDecoration(new SpaceItemDecoration(2));
        rv_class_list.setAdapter(new CommonAdapter<StudyInfoResult.Rows>(context, R.layout.item_select_class, rows) {
            @Override
            protected void convert(ViewHolder holder, StudyInfoResult.Rows rows, int position) {
                RelativeLayout rl_root = holder.getView(R.id.rl_root);
                // The listener is reattached on every bind, so a recycled cell always reports its
                // current position. The callback runs before the dialog is dismissed.
                rl_root.setOnClickListener(v -> {
                    if (onClickSelectClassListener != null) onClickSelectClassListener.onClick(position);
                    dialog.dismiss();
                });
                TextView tv_class_info = holder.getView(R.id.tv_class_info);
                tv_class_info.setText(rows.getClassName());
            }
        });
        dialog.show();
    }

    /**
     * 加载状态等候弹框
     * @param context
     * @param msg 内容
     * @return
     */
    public static Dialog createProgressDialog(Activity context, String msg) {
        // The dialog is returned unshown; the caller decides when to call show().
        Dialog progressDialog = new Dialog(context);
        progressDialog.setContentView(R.layout.dialog_progress);
        WindowUtils.setDialogFullScreenWindow(progressDialog);
        TextView textView = progressDialog.findViewById(R.id.progress_text);
        textView.setText(msg);
        return progressDialog;
    }

    /**
     * 关闭加载等待弹框
     * @param progressDialog
     */
    public static void dismissProgressDialog(Dialog progressDialog) {
        // A no-op for null or already hidden dialogs, so it can be called repeatedly.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
