package com.peldetro.base.suzhou.homework;

import java.util.List;

/**
 * Homework publish to chosen students of a teaching class: AppTask sends the first entry.
 */
public class PublishHomeWorkTeachClassSingleInfo {
    private String examInformationId;
    private List<TeachClassList> teachClassList;

    public String getExamInformationId() {
        return examInformationId;
    }

    public void setExamInformationId(String examInformationId) {
        this.examInformationId = examInformationId;
    }

    public List<TeachClassList> getTeachClassList() {
        return teachClassList;
    }

    public void setTeachClassList(List<TeachClassList> teachClassList) {
        this.teachClassList = teachClassList;
    }

    public static class TeachClassList {
        private String beginTime;
        private String endTime;
        private int displayAnswerStyle;
        private int isRepeatSubmit;
        private String schoolId;
        private String schoolName;
        private String classId;
        private String className;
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

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public PublishScope getPublishScope() {
            return publishScope;
        }

        public void setPublishScope(PublishScope publishScope) {
            this.publishScope = publishScope;
        }

        public static class PublishScope {
            private int publishScope;
            private List<ExamStudentList> examStudentList;

            public int getPublishScope() {
                return publishScope;
            }

            public void setPublishScope(int publishScope) {
                this.publishScope = publishScope;
            }

            public List<ExamStudentList> getExamStudentList() {
                return examStudentList;
            }

            public void setExamStudentList(List<ExamStudentList> examStudentList) {
                this.examStudentList = examStudentList;
            }

            public static class ExamStudentList {
                private String businessStudentId;
                private String businessStudentName;

                public String getBusinessStudentId() {
                    return businessStudentId;
                }

                public void setBusinessStudentId(String businessStudentId) {
                    this.businessStudentId = businessStudentId;
                }

                public String getBusinessStudentName() {
                    return businessStudentName;
                }

                public void setBusinessStudentName(String businessStudentName) {
                    this.businessStudentName = businessStudentName;
                }

            }
        }
    }
}
