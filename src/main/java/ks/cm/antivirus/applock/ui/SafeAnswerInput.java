/*
 * Manages the two ways to enter a safe-question answer: a free-text field and a month/day picker
 * pair, with only one shown at a time. initViews must run after the layout holding these views is
 * inflated, because it looks them up and configures the pickers. getAnswer reads whichever input
 * is visible and returns either the trimmed text or the picked date as "month/day". Both
 * controllers store or compare the hash of this string, so this format must stay the same for
 * saved answers to keep matching.
 */
package ks.cm.antivirus.applock.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cmsecurity.cloudspace.R;

import java.text.DateFormatSymbols;
import java.util.Locale;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.language.AppLanguageInfo;
import ks.cm.antivirus.main.MobileDubaApplication;

import android.widget.NumberPicker;

class SafeAnswerInput implements View.OnTouchListener {
    final AppLockSafeQuestionActivity activity;

    NumberPicker monthPicker;
    NumberPicker dayPicker;

    private EditText answerEdit;
    private View datePicker;

    /**
     * Indexed by month minus one. February allows 29 days so that a leap-day date can be picked.
     */
    final int[] daysInMonth = new int[] {  31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * Defaults applied when the pickers are first set up: month 6, day 15, which gives an
     * untouched default answer of "6/15".
     */
    int month = 6;
    int day = 15;

    int selectedMonth = month;
    int selectedDay = day;

    private boolean touchEnabled = false;
    private boolean touched = false;

    SafeAnswerInput(AppLockSafeQuestionActivity activity) {
        this.activity = activity;
    }

    public void initViews() {
        answerEdit = (EditText) activity.findViewById(R.id.et_answer);
        datePicker = activity.findViewById(R.id.date_picker);

        setDate(month, day);
    }

    public void showAnswer(boolean showAnswer) {
        if (showAnswer) {
            answerEdit.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.GONE);
        } else {
            answerEdit.setVisibility(View.GONE);
            datePicker.setVisibility(View.VISIBLE);
        }
    }

    public boolean isAnswerShown() {
        return answerEdit.getVisibility() == View.VISIBLE;
    }

    public void clearAnswer() {
        answerEdit.setText("");
    }

    public void focusAnswer() {
        if (isAnswerShown()) {
            answerEdit.requestFocus();
        }
    }

    public void setAnswerHint(int resId) {
        answerEdit.setHint(resId);
    }

    public void setAnswerGravity(int gravity) {
        answerEdit.setGravity(gravity);
    }

    public String getAnswer() {
        String answerText = null;
        if (isAnswerShown()) {
            answerText = answerEdit.getText().toString().trim();
        } else {
            selectedMonth = monthPicker.getValue();
            selectedDay = dayPicker.getValue();

            // Uses the picker numbers, not the displayed month names, so the answer does not
            // depend on language. For example, the 4th of February gives "2/4".
            answerText = selectedMonth + "/" + selectedDay;
        }

        return answerText;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }


    private void setDate(int month, int day) {
        // A value of -1 keeps the current field; initViews passes the defaults, so both fields get
        // set.
        if (month != -1) {
            this.month = month;
        }

        if (day != -1) {
            this.day = day;
        }

        selectedMonth = this.month;
        selectedDay = this.day;

        //init number picker
        monthPicker = (NumberPicker) activity.findViewById(R.id.month);
        dayPicker = (NumberPicker) activity.findViewById(R.id.day);

        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Month rows show short month names for the app's chosen language and country, while the
        // picker values stay 1 to 12.
        AppLanguageInfo info = NetworkUtils.getAppLanguageInfo(MobileDubaApplication.getInstance());
        Locale loc = new Locale(info.getLanguage(), info.getCountry());
        DateFormatSymbols fm = DateFormatSymbols.getInstance(loc);
        String arrMonth[] = fm.getShortMonths();
        monthPicker.setDisplayedValues(arrMonth);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Caps the day range to the new month's length. For example, moving from 31
                // January to month 4 sets the maximum to 30 and clamps day 31 down to 30.
                int days = daysInMonth[newVal - 1];
                dayPicker.setMaxValue(days);
                if (dayPicker.getValue() > days) {
                    dayPicker.setValue(days);
                }
            }
        });
        monthPicker.setValue(SafeAnswerInput.this.month);
        monthPicker.setOnTouchListener(this);
        dayPicker.setOnTouchListener(this);


        // The day range comes from the starting month's length, for example 30 for month 6, and is
        // set before the starting day so that value fits the range.
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(daysInMonth[SafeAnswerInput.this.month - 1]);
        dayPicker.setValue(SafeAnswerInput.this.day);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only records that a picker was touched, and only once touch tracking has been enabled.
        // Returning false leaves the event to the picker so scrolling still works.
        if (touchEnabled) {
            if (!touched) {
                touched = true;
            }
        }
        return false;
    }

}
