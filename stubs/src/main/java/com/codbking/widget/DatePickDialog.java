// Stand-in for the codbking date picker (com.codbking.widget.DatePickDialog): a Dialog built in
// code with a title, the picked value shown in the message format, a DatePicker (TYPE_YMD) or a
// TimePicker (TYPE_HM), and 取消 / 确定 buttons. 确定 dismisses the dialog, then calls onSure with
// the start date changed to the picked fields.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {

    private String title = "";
    private DateType type = DateType.TYPE_YMD;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private int yearLimit = 10;
    private Date startDate = new Date();
    private OnSureLisener onSureLisener;

    private TextView titleView;
    private TextView messageView;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate == null ? new Date() : startDate;
        if (datePicker != null) showStartDate();
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setText(title);
        messageView = new TextView(context);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        datePicker.setVisibility(type == DateType.TYPE_YMD ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(type == DateType.TYPE_HM ? View.VISIBLE : View.GONE);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar bound = Calendar.getInstance();
        bound.set(year - yearLimit, Calendar.JANUARY, 1, 0, 0, 0);
        datePicker.setMinDate(bound.getTimeInMillis());
        bound.set(year + yearLimit, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMaxDate(bound.getTimeInMillis());

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = pickedDate();
                dismiss();
                if (onSureLisener != null) onSureLisener.onSure(date);
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(datePicker);
        root.addView(timePicker);
        root.addView(buttons);
        setContentView(root);
        showStartDate();
    }

    private void showStartDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int y, int m, int d) {
                        showMessage();
                    }
                });
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                showMessage();
            }
        });
        showMessage();
    }

    private void showMessage() {
        messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(pickedDate()));
    }

    private Date pickedDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // Only TYPE_YMD gets date fields here, and any other type gets hour and minute only; the
        // codbking picker also has combined types such as TYPE_ALL that set both.
        if (type == DateType.TYPE_YMD) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        } else {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return c.getTime();
    }
}
