/*
 * Holds the three option lists of the more menu: property types, covered-area ranges and sale
 * states.
 */
package com.demo.demobean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of the "more" filter menu; empty until their replies arrive.
 */
public class FilterBean {

    /**
     * The lists start empty rather than null, so the getters return null only after a setter is
     * given null; createMoreView checks all three before use.
     */
    public List<PropertyTypeBean.DataBean> type = new ArrayList<>();
    public List<CoveredAreaBean.DataBean> proportion = new ArrayList<>();
    public List<SaleStateBean.DataBean> state = new ArrayList<>();

    public List<PropertyTypeBean.DataBean> getType() {
        return type;
    }

    public void setType(List<PropertyTypeBean.DataBean> type) {
        this.type = type;
    }

    public List<CoveredAreaBean.DataBean> getProportion() {
        return proportion;
    }

    public void setProportion(List<CoveredAreaBean.DataBean> proportion) {
        this.proportion = proportion;
    }

    public List<SaleStateBean.DataBean> getState() {
        return state;
    }

    public void setState(List<SaleStateBean.DataBean> state) {
        this.state = state;
    }
}
