package com.peldetro.base.suzhou;

import java.util.List;

/**
 * Classes running now for the user. content is the Base64 class-start entry (the same text a
 * class QR code carries).
 */
public class StudyInfoResult {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        private String classroomTeachingStudyId;
        private String courseBaseId;
        private String content;
        private String className;

        public String getClassroomTeachingStudyId() {
            return classroomTeachingStudyId;
        }

        public String getCourseBaseId() {
            return courseBaseId;
        }

        public String getContent() {
            return content;
        }

        public String getClassName() {
            return className;
        }
    }
}
