/*
 * Callback for a group-info check, reporting groups found, no groups, or an error text.
 */
package com.cyvivo.interaction.group.exist.interf;

import com.cyvivo.interaction.group.exist.model.GroupInfo;

import java.util.List;

public interface OnCheckGroupInfoListener {
    void onSuccess(List<GroupInfo.GroupInfoBean> groupInfo);

    void onEmpty();

    void onError(String error);
}
