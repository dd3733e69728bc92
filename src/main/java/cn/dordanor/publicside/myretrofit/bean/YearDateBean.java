/*
 * Holder for one choice: a selection flag, a display name and a year value, with getters for the
 * first two.
 */
package cn.dordanor.publicside.myretrofit.bean;

/**
 * Loan-term choice of YearPopwindow.
 */
public class YearDateBean {

    public static class DataBean {
        public boolean isSelect;
        public String name;
        public String year;

        public boolean isSelect() {
            return isSelect;
        }

        public String getName() {
            return name;
        }
    }
}
