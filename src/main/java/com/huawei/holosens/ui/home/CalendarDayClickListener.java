/*
 * Opens the chat screen for a tapped calendar day. It passes the day's time minus one second as a
 * formatted timestamp, plus the id and type held by the search activity that owns the decorator.
 */
package com.huawei.holosens.ui.home;

import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class CalendarDayClickListener implements View.OnClickListener {

    public final CalendarDayDecorator decorator;
    public final Date date;

    public CalendarDayClickListener(CalendarDayDecorator decorator, Date date) {
        this.decorator = decorator;
        this.date = date;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(decorator.activity.getBaseContext(), ChatActivity.class);
        intent.putExtra("enter_from_calendar", true);
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Stepping back one second moves a date at 00:00:00 to 23:59:59 of the previous day, so
        // the time sent sits just before the tapped day starts.
        calendar.add(Calendar.SECOND, -1);
        intent.putExtra("time", mSdf.format(calendar.getTime()));
        intent.putExtra("id", decorator.activity.id);
        intent.putExtra("type", decorator.activity.type);
        decorator.activity.startActivity(intent);
    }
}
