/*
 * Reply shape for covered-area choices: a code, a message and a list of named ranges. Each range
 * has string start and close bounds and a selection flag that the menu reads.
 */
package com.demo.demobean;

import java.util.List;

public class CoveredAreaBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public String startInterval;
        public String closeInterval;
        /** UI state. */
        public boolean isSelect;

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
