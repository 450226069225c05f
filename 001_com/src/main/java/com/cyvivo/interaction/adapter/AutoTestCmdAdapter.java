/*
 * Shows a grid of test command strings. Tapping a command wraps it in a FunctionAutoTestCmd, with
 * an id equal to its position plus the weight offset. The command is then serialized to JSON,
 * published on "class_topic", and echoed in a toast. WillCmdDialog wires a view to open this grid
 * in a dialog, but only when GlobalConfig.sIsAutoDebug is set.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionAutoTestCmd;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;

import java.util.List;

public class AutoTestCmdAdapter extends BaseAdapter {
    private LayoutInflater inflate;// 动态布局映射
    private List<String> mCmdList;
    private Context mContext;
    /**
     * Offset added to each position to form the command id. With weight 100, the third item
     * (position 2) is sent as 102.
     */
    private int mWeight;

    public AutoTestCmdAdapter(Context context, List<String> cmdList, int weight) {
        mContext = context;
        mCmdList = cmdList;
        inflate = LayoutInflater.from(context);
        mWeight = weight;
    }

    @Override
    public int getCount() {
        return mCmdList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCmdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated view. Text and listener are reset below, so a reused
        // row sends its new position and command.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_test_cmd, parent, false);
        }
        final TextView tvCmd = (TextView) convertView.findViewById(R.id.tv_cmd);
        tvCmd.setText(mCmdList.get(position));
        tvCmd.setOnClickListener(v -> {
            // The command text is read again from the list at click time, not captured from the
            // bind.
            FunctionAutoTestCmd testCmd = new FunctionAutoTestCmd(position + mWeight, mCmdList.get(position));
            String msg = new JsonUtils<>().parse(testCmd);
            ServiceUtils.publish(msg, "class_topic");
            DialogToastUtil.showDialogToast(mContext, "消息：" + msg + "\n，主题：class_topic");
        });
        return convertView;
    }

    private static void ShowCmdDialog(Context context, List<String> cmdList, int weight) {
        BaseDialog selectCmdDialog = new BaseDialog(context, R.style.DialogMenu);
        selectCmdDialog.setContentView(R.layout.dialog_test_cmd);
        Window window = selectCmdDialog.getWindow();
        // ColorDrawable(0) gives the window a fully transparent background. The window type comes
        // from config and is set before show().
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        TextView choiceTextView = (TextView) window.findViewById(R.id.txt_voter_choice);
        choiceTextView.setText("控制面板");

        AutoTestCmdAdapter adapter = new AutoTestCmdAdapter(context, cmdList, weight);
        GridView gridView = (GridView) window.findViewById(R.id.gv_voter_name);
        gridView.setAdapter(adapter);

        selectCmdDialog.show();
    }

    public static void WillCmdDialog(final Context context, View view, final List<String> cmdList, final int weight) {
        // The flag is read when wiring, not at click time. When it is false, nothing is attached
        // and any existing listener on the view is left as it was.
        if (!GlobalConfig.sIsAutoDebug) {
            return;
        }
        view.setOnClickListener(v -> ShowCmdDialog(context, cmdList, weight));
    }
}
