/*
 * Reply listing property types, each with an id, a name and a selection flag for the menu. The
 * getters and the flag setter give read and write access to these fields through accessors.
 */
package com.demo.demobean;

import java.util.List;

public class PropertyTypeBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        /** UI state. */
        public boolean isSelect;

        public String getId() {
            return id;
        }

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
