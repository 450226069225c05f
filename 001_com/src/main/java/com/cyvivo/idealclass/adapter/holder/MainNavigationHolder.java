/*
 * Binds one navigation tile in a RecyclerView list: the title and icon come from a MainButtonBean,
 * and a tap opens a web page through LogicBusEvent.startHtml5. The adapter must call setContext
 * and setPosition before setData takes effect on a tap, because the click handler reads both
 * fields when it runs: the context for the transition and the position to pick the URL.
 */
package com.cyvivo.idealclass.adapter.holder;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldetro.base.app.BaseApplication;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.bean.ControlBean;
import com.cyvivo.idealclass.bean.MainButtonBean;
import com.cyvivo.idealclass.config.HttpConfig;
import com.cyvivo.idealclass.iml.LogicBusEvent;

public class MainNavigationHolder extends RecyclerView.ViewHolder {

    private View        mRootView;

    private TextView    mTvName;
    private ImageView   mImageView;

    /**
     * On Lollipop and later the click handler casts this to Activity, so it must be an Activity
     * there.
     */
    private Context mContext;

    private int mPosition;

    public MainNavigationHolder(View itemView) {
        super(itemView);

        mRootView   = itemView;

        mTvName     = (TextView) itemView.findViewById(R.id.navigation_title);
        mImageView  = (ImageView) itemView.findViewById(R.id.navigation_icon);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * While BaseApplication has no user bean, nothing is bound and no click listener is set.
     */
    public void setData(MainButtonBean buttonBean) {
        if (BaseApplication.getInstance().getUserBean() == null) {
            return;
        }
        BaseApplication.getInstance().getUserBean().isTeacher();

        mTvName.setText(buttonBean.getName());

        mImageView.setImageResource(buttonBean.getDrawId());

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = mContext.getString(R.string.h5_anim_tag);
                ActivityOptions options = null;
                // On Lollipop and later a shared-element transition is built from the tapped tile
                // and the tag string; below that, options stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation((Activity)mContext,
                            mRootView, tag);
                }

                ControlBean controlBean = new ControlBean();
                controlBean.setContext(mContext);
                controlBean.setOptions(options);
                BaseApplication.getInstance().getUserBean();

                // The URL comes from HttpConfig.HTML5_FUNCTIONS at mPosition, not from the bound
                // bean, so the position must index that list; position 2 opens the third entry's
                // URL.
                LogicBusEvent.getInstance().startHtml5(HttpConfig.HTML5_FUNCTIONS.get(mPosition).getUrl(), options);
            }
        });
    }
}
