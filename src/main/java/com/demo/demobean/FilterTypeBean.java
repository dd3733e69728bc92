/*
 * Reply shape with a code, a message and the districts, each district holding an id, a name and
 * its list of streets.
 */
package com.demo.demobean;

import java.util.List;

/**
 * Districts of a city with their streets.
 */
public class FilterTypeBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * The area menu treats a null or empty district id as no district and falls back to the
         * tab title for the tab text.
         */
        public String id;
        public String name;
        /**
         * May stay null; getUrbanstreet returns the list as it is, and the area view hands it
         * directly to the street list.
         */
        public List<UrbanstreerBean> urbanstreet;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<UrbanstreerBean> getUrbanstreet() {
            return urbanstreet;
        }

        public void setUrbanstreet(List<UrbanstreerBean> urbanstreet) {
            this.urbanstreet = urbanstreet;
        }

        public static class UrbanstreerBean {
            public String id;
            public String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
