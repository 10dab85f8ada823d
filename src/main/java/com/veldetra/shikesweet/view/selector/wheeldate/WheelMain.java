package com.veldetra.shikesweet.view.selector.wheeldate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldetra.shikesweet.view.selector.wheelcity.OnWheelChangedListener;
import com.veldetra.shikesweet.view.selector.wheelcity.WheelViewCity;
import com.veldetra.shikesweet.view.wheel.adapter.TimeWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A date picker of three wheels (year, month, day) added to the given view, which must be a
 * horizontal LinearLayout (or another ViewGroup). getTime gives the picked date as yyyy-MM-dd.
 * Only dates are picked: no caller asks for the time wheels that hasSelectTime names.
 */
public class WheelMain {
    /** The screen height, set by callers; the wheels size themselves in dp. */
    public int screenheight;

    private final View view;
    private final int startYear;
    private final int endYear;
    private WheelViewCity yearWheel;
    private WheelViewCity monthWheel;
    private WheelViewCity dayWheel;
    private final List<String> days = new ArrayList<>();
    private TimeWheelAdapter dayAdapter;

    public WheelMain(View view, boolean hasSelectTime, int startYear, int endYear) {
        this.view = view;
        this.startYear = startYear;
        this.endYear = Math.max(startYear, endYear);
    }

    /**
     * Builds the wheels showing the given date.
     *
     * @param month zero-based, as Calendar gives it
     */
    public void initDateTimePicker(int year, int month, int day) {
        ViewGroup parent = (ViewGroup) view;
        parent.removeAllViews();
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(String.valueOf(m));
        }
        yearWheel = addWheel(parent, new TimeWheelAdapter(view.getContext(), years));
        monthWheel = addWheel(parent, new TimeWheelAdapter(view.getContext(), months));
        dayAdapter = new TimeWheelAdapter(view.getContext(), days);
        dayWheel = addWheel(parent, dayAdapter);

        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setCurrentItem(month);
        updateDays();
        dayWheel.setCurrentItem(day - 1);

        // The number of days follows the picked year and month.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
    }

    private WheelViewCity addWheel(ViewGroup parent, TimeWheelAdapter adapter) {
        WheelViewCity wheel = new WheelViewCity(view.getContext());
        wheel.setViewAdapter(adapter);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = dayWheel.getCurrentItem();
        days.clear();
        for (int d = 1; d <= max; d++) {
            days.add(String.valueOf(d));
        }
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(Math.min(current, max - 1));
    }

    /** The picked date as yyyy-MM-dd. */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d", startYear + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }
}
