/*
 * Shows a list of pictures full screen in a dialog by placing a GalleryAdapter in a ViewPager,
 * with the mode and starting page given to the constructor. The adapter is only created in
 * onCreate, so the setters that forward to it do nothing before the dialog is shown. Tapping a
 * picture dismisses the dialog, and dismissal runs doFinish, which clears Glide's caches and
 * releases the adapter.
 */
package com.cyvivo.interaction.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.ui.BaseDialog;

import java.util.List;

public class GalleryDialog<T> extends BaseDialog {
    private Context mContext;

    private List<T> mList;
    private int mCurrentItem;

    private ViewPager mViewPager;
    private GalleryAdapter mGalleryAdapter;


    private int mType;

    /**
     * 全屏图片浏览
     *
     * @param mType         {@link GalleryType#SHOW}：插图预览，{@link GalleryType#SELECT}：投票预览，{@link GalleryType#EXPLAIN}：一起讲题
     * @param mCurrentIndex 从零开始的当前位置
     */
    public GalleryDialog(Context context, List<T> mList,
                         int mCurrentIndex, int mType) {
        super(context, R.style.Dialog_FS, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.mList = mList;
        this.mCurrentItem = mCurrentIndex;
        this.mType = mType;
        WindowUtils.setDialogFullScreenWindow(this);
        // Every way of closing the dialog, picture taps included, ends in doFinish.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gallery);
        mViewPager = findViewById(R.id.view_pager);
        mGalleryAdapter = new GalleryAdapter<>(mContext, mList, mType);
        mGalleryAdapter.setOnPictureClickListener(new GalleryAdapter.OnPictureClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
        mViewPager.setAdapter(mGalleryAdapter);
        // Opens on the index given to the constructor, counted from zero.
        mViewPager.setCurrentItem(mCurrentItem);
    }

    public void doFinish() {
        // The memory cache is cleared on the calling thread; the disk cache is cleared on a new
        // thread because Glide does not allow that on the main thread.
        Glide.get(mContext).clearMemory();
        // mContext is cleared below, so the background thread keeps its own reference
        final Context context = mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
        mContext = null;
        mViewPager = null;
        // The null check covers a dismiss before onCreate has built the adapter.
        if (mGalleryAdapter != null) {
            mGalleryAdapter.doFinish();
            mGalleryAdapter = null;
        }
    }

    public void notifyDataSetChanged() {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    public void setShowLike(boolean isShowLike) {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.setShowLike(isShowLike);
        }
    }

    /**
     * 设置是否显示页码，true 为显示页码，false 为隐藏页码
     */
    public void setShowIndex(boolean isShowIndex) {
        // Only the flag changes; pages already built keep their titles until they are rebuilt.
        if (mGalleryAdapter != null) {
            mGalleryAdapter.setShowIndex(isShowIndex);
        }
    }

    /**
     * Jumps without animation. It needs onCreate to have run, since mViewPager is set there and
     * nulled by doFinish.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item, false);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Mode values used by GalleryDialog, GalleryAdapter and GalleryHolder alike.
     */
    public static class GalleryType {
        public static final int SHOW = 1;
        public static final int SELECT = 2;
        public static final int EXPLAIN = 3;
    }
}
