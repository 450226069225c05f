package com.peldetro.base.suzhou.homework;

import java.util.List;

/**
 * Homework publish to a whole free class: AppTask sends the first class of the first entry, without a student list.
 */
public class PublishHomeWorkFreeClassAllClassInfo {
    private String examInformationId;
    private List<FreeClassList> freeClassList;

    public String getExamInformationId() {
        return examInformationId;
    }

    public void setExamInformationId(String examInformationId) {
        this.examInformationId = examInformationId;
    }

    public List<FreeClassList> getFreeClassList() {
        return freeClassList;
    }

    public void setFreeClassList(List<FreeClassList> freeClassList) {
        this.freeClassList = freeClassList;
    }

    public static class FreeClassList {
        private String beginTime;
        private String endTime;
        private int displayAnswerStyle;
        private int isRepeatSubmit;
        private String schoolId;
        private String schoolName;
        private PublishScope publishScope;

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getDisplayAnswerStyle() {
            return displayAnswerStyle;
        }

        public void setDisplayAnswerStyle(int displayAnswerStyle) {
            this.displayAnswerStyle = displayAnswerStyle;
        }

        public int getIsRepeatSubmit() {
            return isRepeatSubmit;
        }

        public void setIsRepeatSubmit(int isRepeatSubmit) {
            this.isRepeatSubmit = isRepeatSubmit;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public PublishScope getPublishScope() {
            return publishScope;
        }

        public void setPublishScope(PublishScope publishScope) {
            this.publishScope = publishScope;
        }

        public static class PublishScope {
            private int publishScope;
            private List<ClassList> classList;

            public int getPublishScope() {
                return publishScope;
            }

            public void setPublishScope(int publishScope) {
                this.publishScope = publishScope;
            }

            public List<ClassList> getClassList() {
                return classList;
            }

            public void setClassList(List<ClassList> classList) {
                this.classList = classList;
            }

            public static class ClassList {
                private String baseClassId;
                private String className;
                private int classPublishScope;

                public String getBaseClassId() {
                    return baseClassId;
                }

                public void setBaseClassId(String baseClassId) {
                    this.baseClassId = baseClassId;
                }

                public String getClassName() {
                    return className;
                }

                public void setClassName(String className) {
                    this.className = className;
                }

                public int getClassPublishScope() {
                    return classPublishScope;
                }

                public void setClassPublishScope(int classPublishScope) {
                    this.classPublishScope = classPublishScope;
                }

            }
        }
    }
}
