/*
 * Shows student-shared pictures split by group: one child SelectPictureListAdapter per sent group,
 * or a single one with group id "-2" outside group mode, each driving a five-column grid in one
 * row of this outer list. Received pictures go to the owning child and into
 * mGroupSelectPictureList, a flattened list in group order that backs the gallery, and index
 * helpers convert between child positions and flattened positions. A one-second refresh loop
 * copies new entries into mGroupNotifyPictureList while no child is touched. A three-second quiet
 * timer stops that loop once the copy has caught up.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetro.base.suzhou.MMKVUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.gallery.GalleryDialog;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.util.RecyclerViewSpacesItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPictureGroupAdapter extends RecyclerView.Adapter<SelectPictureGroupAdapter.SelectPictureGroupVH> {
    private Context mContext;

    /**
     * Holds every received picture, ordered group by group, so the slice for group k starts at the
     * sum of the earlier children's list sizes. The gallery dialog indexes into this list.
     */
    public List<FunctionSharePicStu> mGroupSelectPictureList = new ArrayList<>();
    /**
     * A prefix copy of mGroupSelectPictureList that grows in batches on each refresh tick. When
     * its size reaches the full list's size, the refresh loop ends.
     */
    public List<FunctionSharePicStu> mGroupNotifyPictureList = new ArrayList<>();
    private int mTotalNum = 0;
    private int mType;


    /**
     * Children are indexed like mSendGroupList and built once in the constructor, so count stays
     * equal to this list's size.
     */
    private List<SelectPictureListAdapter> adapterList;

    private Handler mMainStopHandler = new Handler();
    private Runnable mMainStopRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs three seconds after the last received picture. If the refresh loop has copied
            // everything, the loop is stopped and mNotifyIsStart is cleared so the next picture
            // restarts it; otherwise this check is retried every three seconds.
            if (mGroupNotifyPictureList.size() == mGroupSelectPictureList.size()) {
                mNotifyIsStart = false;
                mNotifyDataChangeHandler.removeCallbacksAndMessages(null);
            } else {
                mMainStopHandler.postDelayed(this, 3000);
            }
        }
    };

    private Handler mNotifyDataChangeHandler = new Handler();
    private boolean mNotifyIsStart = false;
    private Runnable mNotifyDataChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // While any child grid is being touched, the batch is skipped so rows do not change
            // under the finger, but the tick is still rescheduled.
            if (!isTouching()) {
                int start = mGroupNotifyPictureList.size();
                for (int i = mGroupNotifyPictureList.size(); i < mGroupSelectPictureList.size(); i++) {
                    mGroupNotifyPictureList.add(mGroupSelectPictureList.get(i));
                    // Allows up to twelve entries per tick: with start 0, the loop adds indexes 0
                    // to 11 and breaks after index 11, since 11 - 0 > 10.
                    if (i - start > 10) {
                        break;
                    }
                }
                notifyDataSetChanged();
            }
            // Reposts unconditionally; only the stop runnable removes it.
            mNotifyDataChangeHandler.postDelayed(this, 1000);
        }
    };

    private List<String> mSendGroupList;
    private boolean isGroupModel;
    private int count;
    private GalleryDialog mGalleryDialog;

    /**
     * count is 1 outside group mode. Each child gets the shared views, this adapter, and the group
     * id it represents.
     */
    public SelectPictureGroupAdapter(Context context, String sendGroupIds, List<String> sendGroupList, int courseType
            , int type, CheckBox selectAllCb, TextView selectNumTV, TextView addPicTV, ProgressBar progressBar) {
        mContext = context;
        mSendGroupList = sendGroupList;
        mType = type;
        isGroupModel = GroupUtils.checkIsGroupModel(sendGroupIds);
        adapterList = new ArrayList<>();
        if (isGroupModel) {
            count = mSendGroupList.size();
        } else {
            count = 1;
        }

        for (int i = 0; i < count; i++) {
            String groupId = "-2";
            if (isGroupModel) {
                groupId = mSendGroupList.get(i);
            }
            SelectPictureListAdapter adapter = new SelectPictureListAdapter(context, 0, courseType
                    , type, selectAllCb, selectNumTV, addPicTV, progressBar, null
                    , SelectPictureGroupAdapter.this, groupId);
            adapterList.add(adapter);
        }
    }

    @Override
    public SelectPictureGroupVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_picture_list_group, parent, false);
        return new SelectPictureGroupVH(view);
    }

    @Override
    public void onBindViewHolder(SelectPictureGroupVH holder, int position) {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        holder.selectPictureList.setLayoutManager(layoutManager);
        // A child keeps the first RecyclerView it is given; later binds only reattach the child as
        // the adapter.
        SelectPictureListAdapter selectPictureListAdapter = adapterList.get(position);
        if (selectPictureListAdapter.getRecyclerView() == null) {
            selectPictureListAdapter.setRecyclerView(holder.selectPictureList);
        }
        holder.selectPictureList.setAdapter(selectPictureListAdapter);
        List<FunctionSharePicStu> selectPictureList = selectPictureListAdapter.getSelectPictureList();

        // Decorations accumulate on a RecyclerView, so they are added only when the recycled view
        // has none, which prevents doubled spacing after rebinding.
        if (holder.selectPictureList.getItemDecorationCount() == 0) {
            HashMap<String, Integer> itemSpaceList = new HashMap<>();
            itemSpaceList.put("bottom_decoration", mContext.getResources().getDimensionPixelSize(R.dimen.x5));
            RecyclerViewSpacesItemDecoration spaceItemDecoration = new RecyclerViewSpacesItemDecoration(itemSpaceList);
            holder.selectPictureList.addItemDecoration(spaceItemDecoration);

            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(5);
            holder.selectPictureList.addItemDecoration(itemDecoration);
        }

        if (isGroupModel) {
            holder.tv_group_name.setVisibility(View.VISIBLE);
            String groupId = mSendGroupList.get(position);
            String groupName = GroupUtils.getGroupNameByGroupId(mContext, groupId);
            holder.tv_group_name.setText(groupName);
            // A group with no pictures yet collapses its whole row, including the name tab, until
            // a later bind finds pictures in its child.
            if (selectPictureList == null || selectPictureList.isEmpty()) {
                holder.ll_root.setVisibility(View.GONE);
                holder.ll_group_tab.setVisibility(View.GONE);
                holder.selectPictureList.setVisibility(View.GONE);
            } else {
                holder.ll_root.setVisibility(View.VISIBLE);
                holder.ll_group_tab.setVisibility(View.VISIBLE);
                holder.selectPictureList.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside group mode only the tab is hidden; ll_root and the grid keep whatever
            // visibility they already have.
            holder.ll_group_tab.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Matches count: one row per sent group, or a single row outside group mode.
        if (isGroupModel) {
            return mSendGroupList.size();
        } else {
            return 1;
        }
    }

    /**
     * 接收学生图片
     *
     * @param shareStu
     */
    public void receiveStuPic(FunctionSharePicStu shareStu) {
        //延迟停止gallery
        mMainStopHandler.removeCallbacksAndMessages(null);
        // Each picture restarts the three-second quiet timer that may stop the refresh loop.
        mMainStopHandler.postDelayed(mMainStopRunnable, 3000);

        // Starts the one-second refresh loop only if it is not already running, so repeated
        // pictures do not post duplicate runnables.
        if (!mNotifyIsStart) {
            //定时刷新展示页
            mNotifyIsStart = true;
            mNotifyDataChangeHandler.post(mNotifyDataChangeRunnable);
        }


        if (isGroupModel) {
            String user = shareStu.getUser();
            String groupId = GroupUtils.getGroupIdByStuUser(mContext, user);
            int groupIndex = -1;
            // The student's group must be in mSendGroupList. There is no break, so the last
            // matching index wins, and that index picks the child.
            for (int i = 0; i < mSendGroupList.size(); i++) {
                if (mSendGroupList.get(i).equals(groupId)) {
                    groupIndex = i;
                }
            }
            int addPosition;//插入位置
            SelectPictureListAdapter selectPictureListAdapter = adapterList.get(groupIndex);
            // The flattened list is updated before the child receives the picture, so the insert
            // offset is computed from the children's lists as they were before this picture.
            if (!shareStu.isMultiPic()) {
                addPosition = addToGroupPictureList(shareStu, groupIndex);
                selectPictureListAdapter.receiveStuPic(shareStu);
            } else {
                List<FunctionSharePicStu> picStuList = getMultiPics(shareStu);
                addPosition = addListToGroupPictureList(picStuList, groupIndex);
                selectPictureListAdapter.receiveStuPicList(picStuList);
            }
            // The gallery's current index is read before notifying. If the insert landed at or
            // before it, the view shifts by the number of pictures inserted so the same picture
            // stays on screen; for example, viewing 6 with one picture inserted at 5 moves to 7.
            int currentItem = -1;
            if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
                currentItem = mGalleryDialog.getCurrentItem();
            }
            galleryNotify();
            if (currentItem >= addPosition) {//定位
                galleryReLocate(shareStu.isMultiPic() ? shareStu.getPictureList().size() : 1);
            }

        } else {
            // Outside group mode pictures are only appended at the end, so the gallery index needs
            // no shift.
            SelectPictureListAdapter selectPictureListAdapter = adapterList.get(0);
            if (!shareStu.isMultiPic()) {
                addToGroupPictureList(shareStu, 0);
                selectPictureListAdapter.receiveStuPic(shareStu);
            } else {
                List<FunctionSharePicStu> picStuList = getMultiPics(shareStu);
                addListToGroupPictureList(picStuList, 0);
                selectPictureListAdapter.receiveStuPicList(picStuList);
            }
            galleryNotify();
        }
    }

    public void clearExplainPicList() {
        for (int i = 0; i < count; i++) {
            adapterList.get(i).clearExplainPicList();
        }
    }

    public void setSelectAll(boolean isSelectAll) {
        for (int i = 0; i < count; i++) {
            adapterList.get(i).setSelectAll(isSelectAll);
        }
        galleryNotify();
    }

    public int getTotalNum() {
        int result = 0;
        for (int i = 0; i < count; i++) {
            result += adapterList.get(i).getTotalNum();
        }
        return result;
    }

    public void dismissProgressDialog() {
        for (int i = 0; i < count; i++) {
            adapterList.get(i).dismissProgressDialog();
        }
    }

    public void dismissShowPicFullScreenDialog() {
        for (int i = 0; i < count; i++) {
            adapterList.get(i).dismissShowPicFullScreenDialog();
        }
    }

    public void dismissGalleryDialog() {
        for (int i = 0; i < count; i++) {
            adapterList.get(i).dismissGalleryDialog();
        }
    }

    public void cancleDownload() {
        for (int i = 0; i < count; i++) {
            adapterList.get(i).cancleDownload();
        }
    }

    public void unRegister() {
        for (int i = 0; i < count; i++) {
            adapterList.get(i).unRegister();
        }
    }

    /**
     * Each child keeps the count of every group (SelectPictureListAdapter.setSelect), so the chosen pictures are
     * counted from the lists.
     */
    public int getSelectedNum() {
        return getExplainPictureList().size();
    }


    /**
     * Builds a new list on each call, concatenating the children's explain lists in group order.
     */
    public List<FunctionSharePicStu> getExplainPictureList() {
        List<FunctionSharePicStu> resultList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            resultList.addAll(adapterList.get(i).getExplainPictureList());
        }
        return resultList;
    }

    /**
     * 添加图片
     *
     * @param shared
     * @param groupIndex
     * @return
     */
    public int addToGroupPictureList(FunctionSharePicStu shared, int groupIndex) {
        int result = 0;
        if (!isGroupModel) {
            result = mGroupSelectPictureList.size();
            mGroupSelectPictureList.add(shared);
        } else {
            // The offset is the sum of list sizes for groups 0 through groupIndex inclusive, so
            // the picture goes after the group's current pictures. For example, sizes [2, 3, 1]
            // with groupIndex 1 give 5, right after positions 2 to 4. The method returns that
            // insert position for gallery relocation.
            for (int i = 0; i <= groupIndex; i++) {
                List<FunctionSharePicStu> picList = adapterList.get(i).getSelectPictureList();
                if (picList != null) {
                    result += picList.size();
                }
            }
            mGroupSelectPictureList.add(result, shared);
        }
        // Logs the whole flattened list as JSON after each single insert.
        Log.d("rain",new Gson().toJson(mGroupSelectPictureList));

        return result;
    }

    /**
     * 添加图片
     *
     * @param shareStuList
     * @param groupIndex
     * @return
     */
    public int addListToGroupPictureList(List<FunctionSharePicStu> shareStuList, int groupIndex) {
        int result = 0;
        if (!isGroupModel) {
            result = mGroupSelectPictureList.size();
            mGroupSelectPictureList.addAll(shareStuList);
        } else {
            // Uses the same inclusive prefix sum as the single-picture case, and the whole list is
            // inserted as one block at that offset.
            for (int i = 0; i <= groupIndex; i++) {
                List<FunctionSharePicStu> picList = adapterList.get(i).getSelectPictureList();
                if (picList != null) {
                    result += picList.size();
                }
            }
            mGroupSelectPictureList.addAll(result, shareStuList);
        }
        return result;
    }

    /**
     * Splits a multi-picture message into one entry per PictureString. Each entry copies code,
     * user, name and both flags, and is stamped with the current user id from MMKVUtils.
     */
    private List<FunctionSharePicStu> getMultiPics(FunctionSharePicStu shareStu) {
        List<PictureString> picList = shareStu.getPictureList();
        List<FunctionSharePicStu> resultList = new ArrayList<>();
        FunctionSharePicStu model;
        int code = shareStu.getCode();
        String user = shareStu.getUser();
        String name = shareStu.getName();
        String restore_flag = shareStu.getRestore_flag();
        String send_flag = shareStu.getSend_flag();
        String userId = MMKVUtils.getUserInfo().getBaseUserId();
        for (PictureString str : picList) {
            model = new FunctionSharePicStu(code, user, name, str, restore_flag, send_flag, userId);
            resultList.add(model);
        }
        return resultList;
    }


    /**
     * 由SelectPictureListAdapter的position得到总的position
     *
     * @param subScript
     * @param groupId
     * @return
     */
    public int getPositionInGlobal(int subScript, String groupId) {
        if (!isGroupModel) {
            return subScript;
        }
        int groupIndex = -1;
        for (int i = 0; i < mSendGroupList.size(); i++) {
            if (mSendGroupList.get(i).equals(groupId)) {
                groupIndex = i;
                break;
            }
        }
        // A group at index 0, or one not found, needs no offset. Other groups add the sizes of all
        // earlier groups; for example, sizes [2, 3] with position 1 in the second group give 3.
        if (groupIndex == 0 || groupIndex == -1) {

        } else {
            int count = 0;
            for (int i = 0; i < groupIndex; i++) {
                count += adapterList.get(i).getSelectPictureList().size();
            }
            subScript += count;
        }
        return subScript;
    }

    /**
     * 由总的position得到SelectPictureListAdapter的position
     *
     * @param positionInGlobal
     * @param groupId
     * @return
     */
    public int getItemPositionByGlobal(int positionInGlobal, String groupId) {
        if (!isGroupModel) {
            return positionInGlobal;
        }
        int groupIndex = -1;
        for (int i = 0; i < mSendGroupList.size(); i++) {
            if (mSendGroupList.get(i).equals(groupId)) {
                groupIndex = i;
                break;
            }
        }
        // The inverse of getPositionInGlobal: subtracts the earlier groups' sizes, so global 3
        // with sizes [2, 3] maps back to 1 in the second group.
        if (groupIndex == 0 || groupIndex == -1) {

        } else {
            int count = 0;
            for (int i = 0; i < groupIndex; i++) {
                count += adapterList.get(i).getSelectPictureList().size();
            }
            positionInGlobal -= count;
        }
        return positionInGlobal;
    }

    public String getGroupIdByIndex(int index) {
        if (!isGroupModel) {
            // This is the same id the single non-group child was built with.
            return "-2";
        }
        // Resolves the group from the picture's sender rather than from its slot in the list.
        FunctionSharePicStu picStu = mGroupSelectPictureList.get(index);
        String user = picStu.getUser();
        return GroupUtils.getGroupIdByStuUser(mContext, user);
    }

    /**
     * If any child is being touched, the refresh tick skips its batch.
     */
    public boolean isTouching() {
        for (int i = 0; i < count; i++) {
            if (adapterList.get(i).isTouching()) {
                return true;
            }
        }
        return false;
    }

    public void galleryShow(int position, String groupId) {
        int index = getPositionInGlobal(position, groupId);
        // The gallery is given the flattened list, plus the child's position translated into that
        // list by getPositionInGlobal.
        mGalleryDialog = new GalleryDialog<FunctionSharePicStu>(mContext, mGroupSelectPictureList, index, 2);
        mGalleryDialog.show();
        // The index display is off for types 1, 2 and 3 and on for every other type.
        mGalleryDialog.setShowIndex(mType != 1 && mType != 2 && mType != 3);
    }

    public void galleryReLocate(int offset) {
        if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
            // Moves relative to the current item; receiveStuPic passes the number of pictures
            // inserted at or before it.
            mGalleryDialog.setCurrentItem(mGalleryDialog.getCurrentItem() + offset);
        }
    }

    public void galleryNotify() {
        if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
            mGalleryDialog.notifyDataSetChanged();
        }
    }

    public void galleryRelease() {
        // The reference is cleared only when the dialog was showing; a hidden dialog stays
        // referenced.
        if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
            mGalleryDialog.dismiss();
            mGalleryDialog = null;
        }
    }

    /**
     * Holds the group tab with its name and the nested grid for one group row.
     */
    public static class SelectPictureGroupVH extends RecyclerView.ViewHolder {
        private LinearLayout ll_root;
        private LinearLayout ll_group_tab;
        private TextView tv_group_name;
        private RecyclerView selectPictureList;

        public SelectPictureGroupVH(View itemView) {
            super(itemView);
            ll_root = itemView.findViewById(R.id.ll_root);
            ll_group_tab = itemView.findViewById(R.id.ll_group_tab);
            tv_group_name = itemView.findViewById(R.id.tv_group_name);
            selectPictureList = itemView.findViewById(R.id.selectPictureList);
        }
    }

}
