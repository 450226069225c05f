package com.cyvivo.interaction.group.exist.model;

import java.util.List;

/**
 * The groups of the class (the JSON of "groupInfoForTea"). A class without groups has one entry
 * with groupId "-1".
 */
public class GroupInfo {
    private List<GroupInfoBean> groupInfo;

    public List<GroupInfoBean> getGroupInfo() {
        return groupInfo;
    }

    public static class GroupInfoBean {
        private String groupId;
        private String groupName;
        private List<StuListBean> stuList;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<StuListBean> getStuList() {
            return stuList;
        }

        public static class StuListBean {
            private String user;
            private String userName;

            public String getUser() {
                return user;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
