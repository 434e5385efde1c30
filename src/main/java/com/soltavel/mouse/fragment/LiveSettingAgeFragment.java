/*
 * Lets the user pick a birth date on three scrolling wheels for year, month and day, and saves it
 * to the shared MatchUserInfo singleton as a "year-month-day" string on confirm. After the views
 * are bound, onViewCreated fills the string lists, hands them to the wheels and restores the
 * stored date, storing a default one first when none exists. The year and month listeners swap the
 * day wheel's list to fit the month length and leap year, and clamp the day. Then updateDate reads
 * all three wheels back into the year, month and day fields and the title. Confirm saves those
 * fields and posts an EventBus event.
 */
package com.soltavel.mouse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soltavel.live.base.BaseFragment;
import com.soltavel.live.model.EventManager;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.mouse.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveSettingAgeFragment extends BaseFragment {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.loopView_year)
    LoopView mLoopViewYear;
    @BindView(R.id.loopView_month)
    LoopView mLoopViewMonth;
    @BindView(R.id.loopView_day)
    LoopView mLoopViewDay;
    Unbinder unbinder;
    /**
     * year, month and day hold the date currently shown, with month and day counted from 1; they
     * are set first from the stored string and afterwards from the wheels.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Used when nothing is stored, and also written back to MatchUserInfo so the store matches
     * what the wheels show.
     */
    private String defaultAge = "1995-1-1";
    /**
     * Each list holds decimal strings, so a wheel index maps to its value by adding the list's
     * first number: year index plus 1980, month or day index plus 1.
     */
    private ArrayList<String> yearList;
    private ArrayList<String> monthList;
    /**
     * The four day lists cover the possible month lengths of 31, 30, 28 and 29; the day wheel is
     * switched between them instead of being rebuilt.
     */
    private ArrayList<String> dayBigMonthList;
    private ArrayList<String> dayLittleMonthList;
    private ArrayList<String> dayFebruaryList;
    private ArrayList<String> dayLeapFebruaryList;

    public LiveSettingAgeFragment() {
        // Required empty public constructor
    }

    public static BaseFragment newInstance() {
        return new LiveSettingAgeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = View.inflate(activity, R.layout.fragment_mitu_livesettingage, null);
        // The returned Unbinder is kept until onDestroyView, where it clears the view fields.
        unbinder = ButterKnife.bind(LiveSettingAgeFragment.this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        // Must run before initPickers, which passes these lists to the wheels.
        initLists();
        initPickers();
        // showBack comes from BaseFragment; INVISIBLE hides the arrow but keeps its space in the
        // layout.
        if (showBack) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.INVISIBLE);
        }
    }

    private void bindListeners() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the fields as restored in initPickers or last set by updateDate, without
                // zero padding (e.g. 1995-1-1), then posts an EventManager with code 4 and no
                // payload to EventBus subscribers.
                MatchUserInfo.getInstance().setAge(year + "-" + month + "-" + day);
                EventBus.getDefault().post(new EventManager(4, null));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initLists() {
        yearList = new ArrayList<>();
        // Both ends are included, giving 38 years: 1980 at index 0 and 2017 at index 37.
        fillRange(yearList, 1980, 2017);

        monthList = new ArrayList<>();
        fillRange(monthList, 1, 12);

        dayBigMonthList = new ArrayList<>();
        dayLittleMonthList = new ArrayList<>();
        dayFebruaryList = new ArrayList<>();
        dayLeapFebruaryList = new ArrayList<>();
        fillRange(dayBigMonthList, 1, 31);
        fillRange(dayLittleMonthList, 1, 30);
        fillRange(dayFebruaryList, 1, 28);
        fillRange(dayLeapFebruaryList, 1, 29);
    }

    /**
     * Appends each integer from start to end inclusive as a string; if start is greater than end,
     * nothing is added.
     */
    private void fillRange(ArrayList<String> list, int start, int end) {
        for (int i = start; i <= end; i++) {
            list.add(String.valueOf(i));
        }
    }

    private void initPickers() {
        mLoopViewYear.setItems(yearList);
        mLoopViewMonth.setItems(monthList);
        // The day wheel starts with 31 days and is only narrowed when the year or month listener
        // fires.
        mLoopViewDay.setItems(dayBigMonthList);
        // Index 15 is 1995, the year of the default age.
        mLoopViewYear.setInitPosition(15);
        setPickerListeners();

        String age = MatchUserInfo.getInstance().getAge();
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(age)) {
            age = defaultAge;
            MatchUserInfo.getInstance().setAge(defaultAge);
        }

        // stored age has the form year-month-day
        String[] ageSegs = age.split("-");
        // A string without exactly three parts is not parsed, so the fields keep their values and
        // the wheels their positions; a non-numeric part makes Integer.valueOf throw
        // NumberFormatException.
        if (ageSegs.length == 3) {
            year = Integer.valueOf(ageSegs[0]);
            month = Integer.valueOf(ageSegs[1]);
            day = Integer.valueOf(ageSegs[2]);

            mTitle.setText(year + "/" + month + "/" + day);
            // Each position is the value minus the list's first number, so "1995-1-1" gives
            // positions 15, 0 and 0.
            mLoopViewYear.setCurrentPosition(year - 1980);
            mLoopViewMonth.setCurrentPosition(month - 1);
            mLoopViewDay.setCurrentPosition(day - 1);
        }
    }

    /**
     * Reads the date from all three wheels' selected indexes, not from a listener argument, so the
     * title always matches the wheels; for example, indexes 20, 1 and 28 give 2000/2/29.
     */
    private void updateDate(){
        year = mLoopViewYear.getSelectedItem() + 1980;
        month = mLoopViewMonth.getSelectedItem() + 1;
        day = mLoopViewDay.getSelectedItem() + 1;

        mTitle.setText(year + "/" + month + "/" + day);
    }

    private void setPickerListeners() {
        // Month numbers are stored as strings to match the strings the listeners build from the
        // month index; a month in neither list is treated as February.
        final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        mLoopViewYear.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (list_big == null || list_little == null) {
                    return;
                }
                year = index + 1980;
                int dayCount;
                // The month comes from the month wheel's current index; index 1 gives "2", which
                // is in neither list and so takes the February branch.
                if (list_big.contains(String.valueOf((mLoopViewMonth.getSelectedItem() + 1)))) {
                    mLoopViewDay.setItems(dayBigMonthList);
                    dayCount = 31;
                } else if (list_little.contains(String.valueOf((mLoopViewMonth.getSelectedItem() + 1)))) {
                    mLoopViewDay.setItems(dayLittleMonthList);
                    dayCount = 30;
                } else {
                    // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; in
                    // the range 1980 to 2017, 2000 is leap by the 400 rule and 2016 by the 4 rule,
                    // while 2017 is not.
                    if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                        mLoopViewDay.setItems(dayLeapFebruaryList);
                        dayCount = 29;
                    } else {
                        mLoopViewDay.setItems(dayFebruaryList);
                        dayCount = 28;
                    }
                }
                // If the selected day is past the end of the new list, it moves to the last day;
                // day 31 (index 30) becomes index 29 when switching to a 30-day month.
                if (mLoopViewDay.getSelectedItem() > dayCount - 1) {
                    mLoopViewDay.setCurrentPosition(dayCount - 1);
                }

                updateDate();
            }
        });
        mLoopViewMonth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (list_big == null || list_little == null) {
                    return;
                }
                // This local shadows the month field; updateDate below sets the field.
                int month = index + 1;
                int dayCount;
                if (list_big.contains(String.valueOf(month))) {
                    mLoopViewDay.setItems(dayBigMonthList);
                    dayCount = 31;
                } else if (list_little.contains(String.valueOf(month))) {
                    mLoopViewDay.setItems(dayLittleMonthList);
                    dayCount = 30;
                } else {
                    // Same leap-year rule as in the year listener, applied to the year wheel's
                    // current selection.
                    if (((mLoopViewYear.getSelectedItem() + 1980) % 4 == 0 && (mLoopViewYear.getSelectedItem() + 1980) % 100 != 0) || (mLoopViewYear.getSelectedItem() + 1980) % 400 == 0) {
                        mLoopViewDay.setItems(dayLeapFebruaryList);
                        dayCount = 29;
                    } else {
                        mLoopViewDay.setItems(dayFebruaryList);
                        dayCount = 28;
                    }
                }
                if (mLoopViewDay.getSelectedItem() > dayCount - 1) {
                    mLoopViewDay.setCurrentPosition(dayCount - 1);
                }

                updateDate();
            }
        });
        mLoopViewDay.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A day change never swaps a list, so only the fields and the title need
                // refreshing.
                day = index + 1;
                updateDate();
            }
        });
    }
}
