/*
 * Pairs a price kind's name with its ranges; the price menu lists the names and shows the chosen
 * kind's ranges.
 */
package com.demo.demobean;

import java.util.List;

/**
 * One price menu ("单价" or "总价") with its ranges.
 */
public class PriceBean {

    public String name;
    /**
     * May be null; it is handed to the price view as it is.
     */
    public List<PriceRangeBean.DataBen> dataList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PriceRangeBean.DataBen> getDataList() {
        return dataList;
    }

    public void setDataList(List<PriceRangeBean.DataBen> dataList) {
        this.dataList = dataList;
    }
}
