/*
 * Gson model of the city list reply. Its data object holds hot cities and cities grouped under an
 * initial letter, and each city is an id and a name.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.List;

public class OpenCityBean {

    public String code;
    public String message;
    public DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so Gson can create it without an OpenCityBean instance.
     */
    public static class DataBean {
        /** Cities grouped by initial letter. */
        public List<openCityBean> openCity;
        public List<CityBean> hotCity;

        public List<CityBean> getHotCity() {
            return hotCity;
        }

        /** Static: CityListActivity builds the hot-city group itself. */
        public static class openCityBean {
            public String initial;
            public List<CityBean> city;

            public String getInitial() {
                return initial;
            }

            /**
             * The setters let a group be filled in code as well as by Gson.
             */
            public void setInitial(String initial) {
                this.initial = initial;
            }

            public List<CityBean> getCity() {
                return city;
            }

            public void setCity(List<CityBean> city) {
                this.city = city;
            }
        }

        public static class CityBean {
            public String id;
            public String name;
        }
    }
}
