/*
 * Response model for a list of credit entries: a success flag plus IntegralItem objects. Each item
 * carries icon, id, name and unit strings and an integer total. The item class is static, so items
 * are created without an outer instance. Every field has a plain getter and setter, and each class
 * has a toString for printing its contents.
 */
package com.peldetro.base.retrofit.model;

import java.util.List;

public class ResponseIntegral {

    private boolean success;
    private List<IntegralItem> list;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<IntegralItem> getList() {
        return list;
    }

    public void setList(List<IntegralItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The printed label is ResponseQueryIntegral, not the class name, so searches of printed
        // output must use that label.
        return "ResponseQueryIntegral{" +
                "success=" + success +
                ", list=" + list +
                '}';
    }

    /**
     * One credit entry; extcredit_total is a primitive int and reads 0 when never set, while the
     * string fields stay null.
     */
    public static class IntegralItem {

        private String credit_icon;
        private String id;
        private String credit_name;
        private String credit_unit;
        /**
         * Because it is an int, an absent total cannot be told apart from a real total of zero.
         */
        private int extcredit_total;

        public String getCredit_icon() {
            return credit_icon;
        }

        public void setCredit_icon(String credit_icon) {
            this.credit_icon = credit_icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCredit_name() {
            return credit_name;
        }

        public void setCredit_name(String credit_name) {
            this.credit_name = credit_name;
        }

        public String getCredit_unit() {
            return credit_unit;
        }

        public void setCredit_unit(String credit_unit) {
            this.credit_unit = credit_unit;
        }

        public int getExtcredit_total() {
            return extcredit_total;
        }

        public void setExtcredit_total(int extcredit_total) {
            this.extcredit_total = extcredit_total;
        }

        @Override
        public String toString() {
            return "IntegralItem{" +
                    "credit_icon='" + credit_icon + '\'' +
                    ", id='" + id + '\'' +
                    ", credit_name='" + credit_name + '\'' +
                    ", credit_unit='" + credit_unit + '\'' +
                    ", extcredit_total=" + extcredit_total +
                    '}';
        }
    }
}
