// Stand-in for the codbking date picker (com.codbking.widget.bean.DateType): which fields the
// dialog lets the user pick.
package com.codbking.widget.bean;

public enum DateType {
    /** year, month, day */
    TYPE_YMD,
    /** hour, minute */
    TYPE_HM
}
