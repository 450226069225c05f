/*
 * Plain data holders for a student's answers. The outer model carries class and student
 * identifiers, a stu_time value and a list of StuAnswer entries. Each StuAnswer pairs a
 * question_id_char with an answer typed as Object, and StuAnswerBean describes a file resource
 * with preset defaults. Getters and setters store and return values as given, with no checks and
 * no copying.
 */
package com.cyvivo.interaction.quiz;

import java.util.List;

/**
 * 学生答案model
 */
public class StuCommonMultiAnswerModel {

    /**
     * The string and list fields stay null and stu_time stays 0 until their setters are called.
     */
    private String class_id;
    private String class_name;
    private String student_id;
    private int stu_time;
    private List<StuAnswer> stu_answers;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    /**
     * Returns the stored list itself. Because setStu_answers keeps the caller's list rather than a
     * copy, changes to that list show through here.
     */
    public List<StuAnswer> getStu_answers() {
        return stu_answers;
    }

    public void setStu_answers(List<StuAnswer> stu_answers) {
        this.stu_answers = stu_answers;
    }

    public int getStu_time() {
        return stu_time;
    }

    public void setStu_time(int stu_time) {
        this.stu_time = stu_time;
    }

    public static class StuAnswer {

        protected String question_id_char;
        /**
         * Declared as Object, so it can hold an answer of any type, and a caller must check the
         * type before casting.
         */
        private Object stu_answer;

        public String getQuestion_id_char() {
            return question_id_char;
        }

        public void setQuestion_id_char(String question_id_char) {
            this.question_id_char = question_id_char;
        }

        public Object getStu_answer() {
            return stu_answer;
        }

        public void setStu_answer(Object stu_answer) {
            this.stu_answer = stu_answer;
        }
    }

    public static class StuAnswerBean {

        /**
         * A new bean starts with file_type 2, ext "jpg", resource_type "6", voice_duration 0, a
         * preset resource_title and empty strings in the other fields. An unset field is therefore
         * never null unless a setter is passed null.
         */
        private int file_type = 2;
        private String file_id = "";
        private String ext = "jpg";
        private String covnert_file_path = "";
        private int voice_duration = 0;
        private String file_path = "";
        private String resource_type = "6";
        private String resource_title = "H5前端培训第二节";
        private String resource_id_int = "";
        private String resource_info_id = "";

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public String getFile_id() {
            return file_id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getCovnert_file_path() {
            return covnert_file_path;
        }

        public void setCovnert_file_path(String covnert_file_path) {
            this.covnert_file_path = covnert_file_path;
        }

        public int getVoice_duration() {
            return voice_duration;
        }

        public void setVoice_duration(int voice_duration) {
            this.voice_duration = voice_duration;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public String getResource_type() {
            return resource_type;
        }

        public void setResource_type(String resource_type) {
            this.resource_type = resource_type;
        }

        public String getResource_title() {
            return resource_title;
        }

        public void setResource_title(String resource_title) {
            this.resource_title = resource_title;
        }

        public String getResource_id_int() {
            return resource_id_int;
        }

        public void setResource_id_int(String resource_id_int) {
            this.resource_id_int = resource_id_int;
        }

        public String getResource_info_id() {
            return resource_info_id;
        }

        public void setResource_info_id(String resource_info_id) {
            this.resource_info_id = resource_info_id;
        }
    }
}
