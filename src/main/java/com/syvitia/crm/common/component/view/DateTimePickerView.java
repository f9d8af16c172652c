/*
 * Vertical layout with a title above a row of two read-only fields, date and time, that open the
 * platform date and time pickers when tapped. setTimeItem builds these views and seeds every field
 * from the current clock, so it has to run before the pickers or getContent are used. The picker
 * callbacks store the chosen values, rebuild the display strings and write them into the fields,
 * and getContent joins those strings with the short time zone name. The month is kept zero-based,
 * as Calendar and DatePickerDialog use it; only the displayed text adds one.
 */
package com.syvitia.crm.common.component.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.DimensionUtils;
import com.syvitia.crm.common.utils.IGGLogUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日期时间选择视图
 *
 */
public class DateTimePickerView extends LinearLayout implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    /**
     * TextView宽度
     */
    private static final int TIP_WIDTH = DimensionUtils.dpToPx(50);
    
    /**
     * 竖直方向边距
     */
    private static final int VERTICAL_MARGIN = DimensionUtils.dpToPx(10);
    
    /**
     * 水平间隔
     */
    private static final int HORIZONTAL_GAP = DimensionUtils.dpToPx(5);
    
    private static final int PADDING = DimensionUtils.dpToPx(8);
    
    private Context context;
    
    /**
     * 标题
     */
    private TextView titleView;
    
    private EditText dateEdit;
    private EditText timeEdit;
    
    /**
     * Zero-based month, 0 to 11, as Calendar gives it; getMonth returns it unchanged.
     */
    private int month;
    private int day;
    private int year;
    private int hour;
    private int minute;

    private String date;
    private String timeText;
    
    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * 格式化时间
     */
    private String formatTime(int hour, int minute) {
         // Pads each part to two digits: hour 9 and minute 5 give "09:05", while 14 and 30 give
         // "14:30".
         StringBuilder timeBuilder = new StringBuilder("");
         if (hour < 10) {
             timeBuilder.append("0");
         }
         timeBuilder.append(hour);
         timeBuilder.append(":");
         if (minute < 10) {
             timeBuilder.append("0");
         }
         timeBuilder.append(minute);
         return timeBuilder.toString();
    }
    
    /**
     * 格式化日期
     */
    private String formatDate(int year, int month, int day) {
        // Expects a month from 1 to 12; each number is followed by its unit string from resources.
        String date = year + getContext().getString(R.string.year) + month
                + getContext().getString(R.string.month) + day + getContext().getString(R.string.day);
        return date;
    }
    
    /**
     * 得到时间日期内容
     */
    public String getContent() {
        // TimeZone.SHORT with daylight set to false gives the standard-time short name, even while
        // daylight time is in force. Before setTimeItem runs, date and timeText are null and print
        // as "null".
        String content = date + " " + timeText + "(" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ")";
        return content;
    }
    
    public int getDay() {
        return day;
    }
    
    public int getHour() {
        return hour;
    }
    
    public int getMinute() {
        return minute;
    }
    
    public int getMonth() {
        return month;
    }


    public TextView getTitleView() {
        return titleView;
    }
    
    public int getYear() {
        return year;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_date) {
            // The dialog opens on the stored values; the month is passed zero-based, which is what
            // DatePickerDialog expects.
            new DatePickerDialog(context, this, year, month, day).show();
        }
        if (id == R.id.et_time) {
            // true asks for the 24-hour picker, which matches the 00 to 23 hours that formatTime
            // prints.
            new TimePickerDialog(context, this, hour, minute, true).show(); 
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        IGGLogUtils.printInfo("============" + (monthOfYear+1) + "-" + dayOfMonth + "-" + year);
        this.year = year;
        // The month is kept zero-based so the next dialog reopens on the same month; the +1 on the
        // next line is only for display.
        this.month = monthOfYear;
        this.day = dayOfMonth;
        date = formatDate(year, monthOfYear + 1, dayOfMonth);
        dateEdit.setText(date);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        // Here hour is the field just assigned and minute is the parameter; both hold the picked
        // values.
        timeText = formatTime(hour, minute);
        timeEdit.setText(timeText);
    }

    /**
     * 设置日期选择的可见性
     */
    public void setDateVisibility(int visibility) {
        // Does nothing before setTimeItem has created the fields.
        if (dateEdit != null) {
            dateEdit.setVisibility(visibility);
        }
    }

    /**
     * 设置时间选择的可见性
     */
    public void setTimeVisibility(int visibility) {
        if (timeEdit != null) {
            timeEdit.setVisibility(visibility);
        }
    }

    /**
     * 设置时间选择项
     */
    public void setTimeItem(String title) {
        // The fields are seeded from the current local time, so both dialogs first open on the
        // present moment.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        
        // 水平布局，日期和时间的EditText放于其中
        LinearLayout timeLayout = new LinearLayout(context);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // 标题
        titleView = new TextView(context);
        titleView.setSingleLine(false);
        titleView.setTextColor(Color.GRAY);
        titleView.setText(title);
        
        // 日期编辑的EditText
        dateEdit = new BottomLineEditText(context);
        dateEdit.setGravity(Gravity.CENTER);
        dateEdit.setSingleLine(true);
        dateEdit.setId(R.id.et_date);
        // Not focusable, so a tap never brings up the keyboard and goes to the click listener that
        // opens the picker instead.
        dateEdit.setFocusable(false);
        date = formatDate(year, month + 1, day);
        dateEdit.setText(date);
        dateEdit.setOnClickListener(this);
        
        // 时间编辑的EditText
        timeEdit = new BottomLineEditText(context);
        timeEdit.setGravity(Gravity.CENTER);
        timeEdit.setSingleLine(true);
        timeEdit.setId(R.id.et_time);
        timeEdit.setFocusable(false);
        timeText = formatTime(hour, minute);
        timeEdit.setText(timeText);
        timeEdit.setOnClickListener(this);
        
        // 配置各个View布局
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each call appends another title and row below any that were added earlier.
        addView(titleView, titleParams);
        
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // With weights 2.5 and 1 and zero base widths, the date gets 2.5/3.5, about 71%, of the
        // row width left after the gap, and the time gets the other 29%.
        dateParams.weight = 2.5f;
        timeLayout.addView(dateEdit, dateParams);
        
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        timeParams.weight = 1;
        timeParams.leftMargin = HORIZONTAL_GAP;
        timeLayout.addView(timeEdit, timeParams);
        
        addView(timeLayout);
    }
}
