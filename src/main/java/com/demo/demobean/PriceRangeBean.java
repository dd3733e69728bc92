/*
 * Reply listing price ranges, each with an id, a name and two string bounds.
 */
package com.demo.demobean;

import java.util.List;

public class PriceRangeBean {

    public String code;
    public String message;
    public List<DataBen> data;

    public static class DataBen {
        /**
         * Sent as the tab value when this range is chosen in the price menu.
         */
        public String id;
        public String name;
        /** Bounds of the range; "" = open. */
        public String startInterval;
        public String closeInterval;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
