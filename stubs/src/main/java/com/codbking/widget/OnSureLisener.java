// Stand-in for the codbking date picker (com.codbking.widget.OnSureLisener): the picked date.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
