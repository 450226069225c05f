/*
 * Generic response wrapper with a success flag and a result_info whose type T the caller picks.
 * Nested beans describe a product list whose entries carry ssvt_list pairs of xd and xk ids.
 * CrmToolBean.getToolList maps those pairs to integer tool ids by writing the xd digit followed by
 * the xk number, for a fixed set of pairs only. It returns null when the user is a teacher. The
 * method reads the list passed as its argument, not the bean's own ssvt_list field.
 */
package com.peldetro.base.retrofit.model;

import com.peldetro.base.mod.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * T is fixed where the response type is declared; ResultInfoBean below is one shape it can take.
 */
public class ResponseToolCrm<T> {

    private boolean success;
    /**
     * toString prints this through T's own toString.
     */
    private T result_info;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult_info() {
        return result_info;
    }

    public void setResult_info(T result_info) {
        this.result_info = result_info;
    }

    @Override
    public String toString() {
        return "ResponseToolCrm{" +
                "success=" + success +
                ", result_info=" + result_info +
                '}';
    }

    /**
     * Holds the product entries, each a CrmToolBean with its sys_type and xd/xk pairs.
     */
    public static class ResultInfoBean {
        private List<CrmToolBean> product_list;

        public List<CrmToolBean> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<CrmToolBean> product_list) {
            this.product_list = product_list;
        }

        @Override
        public String toString() {
            return "ResultInfoBean{" +
                    "product_list=" + product_list +
                    '}';
        }

        public static class CrmToolBean {

            private int sys_type;
            private List<SsvtListBean> ssvt_list;

            /**
             * 转为工具 id 列表，教师返回 null；
             * 工具 id 由 xd_id 与 xk_id 拼接而成
             */
            public List<Integer> getToolList(List<SsvtListBean> ssvt_list, UserBean userBean) {
                // The list is created before the teacher check, yet a teacher gets null rather
                // than an empty list, so callers must null-check the result.
                List<Integer> toolList = new ArrayList<>();
                // userBean must be non-null, since isTeacher is called on it before anything else.
                if (userBean.isTeacher()) {
                    return null;
                }
                // ssvt_list must be non-null, and each entry's xd_id and xk_id must be numeric
                // text: Integer.parseInt throws NumberFormatException on null or non-numeric
                // strings.
                for (int i = 0; i < ssvt_list.size(); i++) {

                    // Under xd 4 only xk 4 counts, giving 44; any other xk adds nothing.
                    if (Integer.parseInt(ssvt_list.get(i).xd_id) == 4) {
                        switch (Integer.parseInt(ssvt_list.get(i).xk_id)) {
                            case 4:
                                toolList.add(44);
                                break;
                            default:
                                break;
                        }
                    } else if (Integer.parseInt(ssvt_list.get(i).xd_id) == 5) {
                        switch (Integer.parseInt(ssvt_list.get(i).xk_id)) {
                            case 8:
                                toolList.add(58);
                                break;
                            case 9:
                                toolList.add(59);
                                break;
                            case 15:
                                toolList.add(515);
                                break;
                            default:
                                break;
                        }
                    } else if (Integer.parseInt(ssvt_list.get(i).xd_id) == 6){
                        switch (Integer.parseInt(ssvt_list.get(i).xk_id)) {
                            case 19:
                                toolList.add(619);
                                break;
                            case 20:
                                toolList.add(620);
                                break;
                            case 21:
                                toolList.add(621);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Ids follow input order, and a repeated pair adds its id again; an empty input
                // list yields an empty result.
                return toolList;
            }

            /**
             * sys_type is stored and returned as given; getToolList does not read it.
             */
            public int getSys_type() {
                return sys_type;
            }

            public void setSys_type(int sys_type) {
                this.sys_type = sys_type;
            }

            public List<SsvtListBean> getSsvt_list() {
                return ssvt_list;
            }

            public void setSsvt_list(List<SsvtListBean> ssvt_list) {
                this.ssvt_list = ssvt_list;
            }

            @Override
            public String toString() {
                return "CrmToolBean{" +
                        "sys_type=" + sys_type +
                        ", ssvt_list=" + ssvt_list +
                        '}';
            }

            /**
             * One xd/xk pair with display names; the ids are kept as strings and parsed only
             * inside getToolList.
             */
            public static class SsvtListBean {

                private String xd_name;
                private String xd_id;
                private String xk_id;
                private String xk_name;

                public String getXd_name() {
                    return xd_name;
                }

                public void setXd_name(String xd_name) {
                    this.xd_name = xd_name;
                }

                public String getXd_id() {
                    return xd_id;
                }

                public void setXd_id(String xd_id) {
                    this.xd_id = xd_id;
                }

                public String getXk_id() {
                    return xk_id;
                }

                public void setXk_id(String xk_id) {
                    this.xk_id = xk_id;
                }

                public String getXk_name() {
                    return xk_name;
                }

                public void setXk_name(String xk_name) {
                    this.xk_name = xk_name;
                }

                @Override
                public String toString() {
                    return "SsvtListBean{" +
                            "xd_name='" + xd_name + '\'' +
                            ", xd_id='" + xd_id + '\'' +
                            ", xk_id='" + xk_id + '\'' +
                            ", xk_name='" + xk_name + '\'' +
                            '}';
                }
            }

            /**
             * A module name and id pair of the same shape as the module entry in ResponseIdealCrm,
             * declared as a separate class.
             */
            public static class ModuleListBean {

                private String module_name;
                private String module_id;

                public String getModule_name() {
                    return module_name;
                }

                public void setModule_name(String module_name) {
                    this.module_name = module_name;
                }

                public String getModule_id() {
                    return module_id;
                }

                public void setModule_id(String module_id) {
                    this.module_id = module_id;
                }

                @Override
                public String toString() {
                    return "ModuleListBean{" +
                            "module_name='" + module_name + '\'' +
                            ", module_id='" + module_id + '\'' +
                            '}';
                }
            }
        }
    }
}
