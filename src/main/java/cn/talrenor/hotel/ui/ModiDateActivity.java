/*
 * Lets the user change the check-in and check-out dates. Each row opens BaseCalendar with a
 * date_flag, the picked date comes back in onActivityResult under "in_date_flag" or
 * "out_date_flag", and the two TextViews are adjusted so check-out stays after check-in. Shown
 * text is "yyyy-MM-dd" followed by a space and the weekday, and several steps cut the date back
 * out with split or substring(0, 10), so that format must be kept. Confirm returns both texts to
 * the caller with result code 2.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.calendar.BaseCalendar;
import cn.talrenor.hotel.util.DateUtil;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//入住、离店日期修改
public class ModiDateActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Sent to BaseCalendar as "date_flag" to say which date is being picked.
	 */
	private final int IN_DATE_FLAG=0;
	private final int OUT_DATE_FLAG=1;
	Intent intent;
	Bundle bundle;
	TextView in_date,out_date;
	String in_date_text,out_date_text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modi_date_view);
		// Must come before initView, which shows the texts read here.
		getDateFromIntent();
		initView();
	}
	/**
	 * 从Intent中获取数据
	 */
	private void getDateFromIntent() {
		in_date_text=getIntent().getStringExtra("in_date");
		out_date_text=getIntent().getStringExtra("out_date");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_in_date://选择入住日期
			intent=new Intent();
			intent.setClass(this, BaseCalendar.class);
			bundle=new Bundle();
			bundle.putInt("date_flag",IN_DATE_FLAG);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.select_out_date://选择离店日期
			intent=new Intent();
			intent.setClass(this, BaseCalendar.class);
			bundle=new Bundle();
			bundle.putInt("date_flag",OUT_DATE_FLAG);
			// The calendar gets only the date part of the check-in text, without the weekday, as
			// "inHotelDateStr".
			bundle.putString("inHotelDateStr",in_date.getText().toString().split(" ")[0]);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.back://返回
			finish();
			break;
		case R.id.right://确定
			// A result is set only when both dates are non-empty; otherwise the activity closes
			// without setting one.
			if (in_date.getText()!=null&&in_date.getText().length()>0&&out_date.getText()!=null&&out_date.getText().length()>0) {
				intent=new Intent();
				intent.putExtra("in_date_text", in_date.getText());//入住日期
				intent.putExtra("out_date_text", out_date.getText());//离店日期
				LogUtil.printInfo(""+in_date.getText()+out_date.getText());
				setResult(2, intent);
			}
			finish();
			break;
		}
		
	}
	
	private void initView(){
		initTop();
		//入住日期选择
		View select_in_date= findViewById(R.id.select_in_date);
		select_in_date.setOnClickListener(this);
		//离店日期选择
		View select_out_date=findViewById(R.id.select_out_date);
		select_out_date.setOnClickListener(this);
		in_date=(TextView) findViewById(R.id.in_date);
		out_date=(TextView) findViewById(R.id.out_date);
		in_date.setText(in_date_text);//传过来的入住日期
		out_date.setText(out_date_text);//传过来的离店日期
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode and resultCode are not checked, so any returned Intent that carries a date
		// is applied.
		if(data!=null){
			if (!StringUtil.isEmpty(data.getStringExtra("in_date_flag"))) {
				//入住日期不早于离店日期时，重新计算离店日期
				String dateStr=data.getStringExtra("in_date_flag");
				in_date.setText(data.getStringExtra("in_date_flag")+" "+DateUtil.getWeek(data.getStringExtra("in_date_flag")));
				// The tag holds the bare date alongside the shown text with its weekday.
				in_date.setTag(data.getStringExtra("in_date_flag"));//保存年月日
				if ("".equals(out_date.getText().toString())||out_date.getText().toString()==null) {
				}else{
					int result=compare_date(dateStr, out_date.getText().toString().substring(0, 10));
					// When the new check-in is on or after check-out, check-out becomes the day
					// after check-in: a check-in on day D against a check-out of D-1 or D gives a
					// check-out of D+1.
					if (result==1 ||result==0) {
						String outStr=nDaysAfterOneDateString(dateStr,0);
						out_date.setText(outStr+" "+DateUtil.getWeek(outStr));				
						out_date.setTag(outStr);//保存年月日
					}
				}
			}
			if (!StringUtil.isEmpty(data.getStringExtra("out_date_flag"))) {
				//离店日期为今天或不晚于入住日期时，调整入住、离店日期
				String dataStr= data.getStringExtra("out_date_flag");
				out_date.setText(data.getStringExtra("out_date_flag")+" "+DateUtil.getWeek(data.getStringExtra("out_date_flag")));
				out_date.setTag(data.getStringExtra("out_date_flag"));//保存年月日
				//当前日期
				Date dt = new Date();
				SimpleDateFormat   matter1   =   new   SimpleDateFormat( "yyyy-MM-dd");
				String currDate =matter1.format(dt);
				// compare_date returns 0 both when the picked check-out is today and when a date
				// fails to parse.
				int isCurr=compare_date(dataStr, currDate);
				//若离店时间为当前日期
				if (isCurr==0) {
					in_date.setText(currDate+" "+DateUtil.getWeek(currDate));
					currDate=nDaysAfterOneDateString(currDate,0);
					out_date.setText(currDate+" "+DateUtil.getWeek(currDate));
				}else {
					if (!"".equals(in_date.getText().toString())) {
						//离店日期早于或等于入住日期时，重新计算日期
						int result =compare_date(dataStr, in_date.getText().toString().substring(0, 10));
						// A check-out before check-in moves check-in to the day before check-out
						// (n = -2 gives 1 - 2 = -1 day); equal dates keep check-in and push
						// check-out one day later. A check-out after check-in changes nothing
						// else.
						if (result==-1) {
							String outStr= nDaysAfterOneDateString(dataStr,-2);
							in_date.setText(outStr+" "+DateUtil.getWeek(outStr));				
							in_date.setTag(outStr);//保存年月日
						}else if (result==0) {
							in_date.setText(dataStr+" "+DateUtil.getWeek(dataStr));
							String outStr=nDaysAfterOneDateString(dataStr,0);
							out_date.setText(outStr+" "+DateUtil.getWeek(outStr));
						}
					}
				}
				
					
			}
		}
		
	}
	/**
	 * Parses both arguments as "yyyy-MM-dd" and returns 1 when DATE1 is later, -1 when it is
	 * earlier and 0 when they are equal; a parse failure prints the stack trace and also returns
	 * 0.
	 */
	public int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;   //dt1在dt2后
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1; //dt1在dt2前
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
	/**
	 * Returns basicDate moved by n + 1 days, so n = 0 gives the next day and n = -2 the day
	 * before; basicDate must be in "yyyy-MM-dd" form. Date.setDate accepts day values out of range
	 * and rolls them into the next or previous month, so the last day of a month plus one gives
	 * the first of the next.
	 */
	public String nDaysAfterOneDateString(String basicDate, int n) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date tmpDate = null;
		try {
			tmpDate = df.parse(basicDate);
		} catch (Exception e) {

		}
		tmpDate.setDate(tmpDate.getDate() + 1 + n);
		return df.format(tmpDate);
	}
	 /*
     * 初始化top
     */
    private void initTop()
    {
    	// Back and confirm both go to onClick, which tells them apart by view id.
    	findViewById(R.id.back).setOnClickListener(this);
    	TextView confirm=(TextView) findViewById(R.id.right);
    	confirm.setText("确定");
    	confirm.setOnClickListener(this);
	    	
	    TextView   top_title=(TextView)findViewById(R.id.navi);
	    top_title.setText("修改日期");

    }
}
