/*
 * Response model whose result_info holds a nested product-to-module tree, plus helpers that
 * inspect such a tree. checkHasXthd takes a CrmIdealBean and guards it with isCanUseInterAction,
 * which only null-checks and logs. It then scans the module list of the first product for a module
 * whose id equals the fixed InterActionTAG. Neither helper reads this object's own fields, so the
 * bean to inspect is always passed in. result_info is typed Object, while its setter accepts only
 * CrmIdealBean.
 */
package com.peldetro.base.retrofit.model;

import com.quavolin.logreport.save.imp.LogWriter;

import java.util.List;

public class ResponseIdealCrm {

    private boolean success;
    private Object result_info;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getResult_info() {
        return result_info;
    }

    /**
     * Accepts only CrmIdealBean though the field and getter are typed Object, so callers of
     * getResult_info must cast to reach the bean.
     */
    public void setResult_info(CrmIdealBean result_info) {
        this.result_info = result_info;
    }


    /**
     * @return true if the bean is not null
     */
    public boolean isCanUseInterAction(CrmIdealBean crm_info_module) {
        // Any non-null bean passes; its product and module lists are not looked at here.
        if (crm_info_module != null) {
            return true;
        } else {
            // A null bean is logged under the tag CrmIdealInfo before false is returned.
            LogWriter.d("CrmIdealInfo", "module = null");
            return false;
        }
    }

    /**
     * @param crmIdealBean 直接传已经跟网络请求后转换的bean
     * @return True if have互动资源
     */
    public boolean checkHasXthd(CrmIdealBean crmIdealBean) {
        if (isCanUseInterAction(crmIdealBean)) {
            // Only the first product's modules are scanned; later products in product_list are
            // never examined.
            List<CrmIdealBean.ProductListBean.ModuleListBean> moduleLists = crmIdealBean.product_list.get(0).module_list;
            for (CrmIdealBean.ProductListBean.ModuleListBean moduleList : moduleLists) {
                // Calling equals on the constant means a null module_id just fails to match
                // instead of throwing.
                if (CrmIdealBean.InterActionTAG.equals(moduleList.module_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ResponseIdealCrm{" +
                "success=" + success +
                ", result_info=" + result_info +
                '}';
    }

    public static class CrmIdealBean {
        /**
         * Private, but the enclosing ResponseIdealCrm can still read it because nested classes
         * share access.
         */
        private static final String InterActionTAG = "dsidealxt_hd";
        /**
         * Package-private with no getter or setter, so checkHasXthd reads it directly.
         */
        List<ProductListBean> product_list;

        @Override
        public String toString() {
            return "CrmIdealBean{" +
                    "product_list=" + product_list +
                    '}';
        }

        /**
         * One product entry: an integer sys_type and the modules it contains.
         */
        public static class ProductListBean {

            List<ModuleListBean> module_list;
            private int sys_type;

            public int getSys_type() {
                return sys_type;
            }

            public void setSys_type(int sys_type) {
                this.sys_type = sys_type;
            }

            public List<ModuleListBean> getModule_list() {
                return module_list;
            }

            public void setModule_list(List<ModuleListBean> module_list) {
                this.module_list = module_list;
            }

            @Override
            public String toString() {
                return "ProductListBean{" +
                        "sys_type=" + sys_type +
                        ", module_list=" + module_list +
                        '}';
            }

            public static class ModuleListBean {

                private String module_name;
                /**
                 * Package-private so checkHasXthd can read it as a field; getModule_id returns the
                 * same value.
                 */
                String module_id;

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
