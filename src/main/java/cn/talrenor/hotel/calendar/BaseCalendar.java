/*
 * Activity that lets the user pick a check-in or check-out date from a month grid and returns it
 * as a yyyy-MM-dd string. onCreate reads the mode and the dates from the Intent, sets the earliest
 * selectable date and the month to show, and then showMonth builds the grid. onClick either shifts
 * the month or returns the tag of the tapped date button. The month Calendar is shared state:
 * showMonth always renders from it, and the navigation buttons move it by one month before
 * re-rendering.
 */
package cn.talrenor.hotel.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历：选择入住、离店日期
 * 每个日期按钮的tag为"yyyy-MM-dd"，早于今天的日期不可选，离店日期须晚于入住日期
 */
public class BaseCalendar extends BaseActivity implements View.OnClickListener {
	private static final int IN_DATE_FLAG = 0;
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * IN_DATE_FLAG (0) means check-in mode. Any other value means check-out mode, which changes
	 * the extras read, the title and the result key.
	 */
	int dateFlag;
	/* 可选的最早日期 */
	String minDate;
	/* 当前显示的月份 */
	Calendar month = Calendar.getInstance();
	TextView monthView;
	LinearLayout days;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_calendar);
		dateFlag = getIntent().getIntExtra("date_flag", IN_DATE_FLAG);
		String selected = getIntent().getStringExtra(dateFlag == IN_DATE_FLAG ? "in_hotel_date" : "out_hotel_date");
		minDate = df.format(month.getTime());
		String inDate = getIntent().getStringExtra("inHotelDateStr");
		// Only a well-formed check-in date that is not in the past moves the minimum. For example,
		// check-in on day 12 of a month makes day 13 the first enabled button.
		if (dateFlag != IN_DATE_FLAG && inDate != null && inDate.length() == 10 && inDate.compareTo(minDate) >= 0) {
			// 离店日期从入住日期的下一天起
			try {
				month.setTime(df.parse(inDate));
				month.add(Calendar.DATE, 1);
				minDate = df.format(month.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Shows the month of the previously selected date. If that extra is null or
			// unparsable, the exception is ignored and month keeps its current value: today, or
			// the day after check-in.
			month.setTime(df.parse(selected));
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.navi)).setText(dateFlag == IN_DATE_FLAG ? "选择入住日期" : "选择离店日期");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.prev_month).setOnClickListener(this);
		findViewById(R.id.next_month).setOnClickListener(this);
		monthView = (TextView) findViewById(R.id.month);
		days = (LinearLayout) findViewById(R.id.days);
		showMonth();
	}

	// 显示当前月份的日期
	private void showMonth() {
		monthView.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		days.removeAllViews();
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) gets 3 empty cells
		// before day 1, matching the Sunday-first header row.
		int blank = day.get(Calendar.DAY_OF_WEEK) - 1;
		int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		// i starts at -7 so the first row holds the seven weekday headers. The upper bound rounds
		// blanks plus days up to whole weeks; for example, 3 blanks + 31 days = 34 cells, which
		// rounds to 35, giving 5 rows.
		for (int i = -7; i < (blank + count + 6) / 7 * 7; i++) {
			if ((i + 7) % 7 == 0) {
				row = new LinearLayout(this);
				days.addView(row);
			}
			TextView cell;
			if (i < 0) {
				cell = new TextView(this);
				cell.setText("日一二三四五六".substring(i + 7, i + 8));
				cell.setGravity(Gravity.CENTER);
			} else if (i < blank || i >= blank + count) {
				cell = new TextView(this);
			} else {
				day.set(Calendar.DAY_OF_MONTH, i - blank + 1);
				String date = df.format(day.getTime());
				cell = new Button(this);
				cell.setText(String.valueOf(i - blank + 1));
				cell.setTag(date);
				// Comparing strings gives date order here because the yyyy-MM-dd format is
				// fixed-width and zero-padded.
				cell.setEnabled(date.compareTo(minDate) >= 0);
				cell.setOnClickListener(this);
			}
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.prev_month || v.getId() == R.id.next_month) {
			month.add(Calendar.MONTH, v.getId() == R.id.prev_month ? -1 : 1);
			showMonth();
		} else {
			// 返回选择的日期
			Intent intent = new Intent();
			// The result key depends on the mode: in_date_flag for check-in, out_date_flag
			// otherwise. The value is the date tag of the tapped button.
			intent.putExtra(dateFlag == IN_DATE_FLAG ? "in_date_flag" : "out_date_flag", (String) v.getTag());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
