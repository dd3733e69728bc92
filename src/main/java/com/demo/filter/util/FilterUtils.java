package com.demo.filter.util;

import com.demo.demobean.CoveredAreaBean;
import com.demo.demobean.PropertyTypeBean;
import com.demo.demobean.SaleStateBean;

/**
 * Holds the previous choice of each group of the "more" grid (written by MultiGridAdapter).
 */
public class FilterUtils {

    private static final FilterUtils INSTANCE = new FilterUtils();

    public CoveredAreaBean.DataBean multiGirdOne;
    public PropertyTypeBean.DataBean multiGirdTwo;
    public SaleStateBean.DataBean multiGirdThree;

    public static FilterUtils instance() {
        return INSTANCE;
    }
}
