/*
 * Reply listing house types, each with an id, a name and an isSelect flag that the house-type menu
 * reads for highlighting and for its tab text.
 */
package com.demo.demobean;

import java.util.List;

public class HouseTypeBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        /** UI state. */
        public boolean isSelect;

        public void setId(String id) {
            this.id = id;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
