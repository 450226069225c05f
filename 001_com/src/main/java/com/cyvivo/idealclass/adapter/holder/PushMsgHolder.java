/*
 * Binds one push-message row: the icon, title and description come from the bean, and an
 * underlined link label shows the bean's url_desc. A tap first posts NET_VIEW_OUT to the main
 * looper. It then looks up a URL from the message type and the user's role and opens it with
 * LogicBusEvent.startHtml5. setContext must be called before a tap, since the handler casts the
 * stored context to Activity on Lollipop and later.
 */
package com.cyvivo.idealclass.adapter.holder;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.retrofit.model.ResponsePushMsg;
import com.peldetro.base.utils.HandlerUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.config.HandlerConfig;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.cyvivo.idealclass.utils.NavigationUtils;

public class PushMsgHolder extends RecyclerView.ViewHolder {

    private View        mView;
    private ImageView   mImageView;
    private TextView    mTitle;
    private TextView    mMsg;
    private TextView    mFunction;

    private Context     mContext;

    public PushMsgHolder(View itemView) {
        super(itemView);
        mView   = itemView;

        mImageView  = itemView.findViewById(R.id.iv_thumbnail);
        mTitle      = itemView.findViewById(R.id.tv_content_title);
        mMsg        = itemView.findViewById(R.id.tv_stu_haslearn);
        mFunction   = itemView.findViewById(R.id.tv_to_function);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setData(ResponsePushMsg.PushMsgBean msgBean) {
        int type = msgBean.getType();

        mImageView.setImageResource(msgBean.getDraw());
        mTitle.setText(msgBean.getName());
        mMsg.setText(msgBean.getDesc());

        // A null url_desc or the literal "--" hides the link label; INVISIBLE rather than GONE
        // keeps the label's space in the layout.
        boolean isHide = (msgBean.getUrl_desc() == null
                || msgBean.getUrl_desc().equals("--"));

        int visible = View.VISIBLE;
        if (isHide) {
            visible = View.INVISIBLE;
        }
        // The role defaults to non-teacher when no user bean exists, and it is read once at bind
        // time, so a later tap uses the role as it was when the row was bound.
        boolean isTeacher = false;
        if (BaseApplication.getInstance().getUserBean() != null) {
            isTeacher = BaseApplication.getInstance().getUserBean().isTeacher();
        }

        String type_text = msgBean.getUrl_desc();
        // The u tags underline the label; a null url_desc is concatenated as the text null, and
        // the label is then invisible because isHide is true.
        mFunction.setText(Html.fromHtml("<u>" + type_text + "</u>"));

        boolean finalIsTeacher = isTeacher;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.NET_VIEW_OUT);
                // type is captured from the bean at bind time, so a recycled row opens the URL for
                // the type given in its latest setData.
                String url = NavigationUtils.getUrlByType(finalIsTeacher, type);

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String tag = mContext.getString(R.string.h5_anim_tag);
                    options = ActivityOptions.makeSceneTransitionAnimation((Activity)mContext, mView, tag);
                }

                LogicBusEvent.getInstance().startHtml5(url, options);
            }
        });

        mFunction.setVisibility(visible);
    }
}
