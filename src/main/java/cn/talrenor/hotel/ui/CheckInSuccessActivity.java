/*
 * Shows a check-in result screen. onCreate sets the layout, wires the header and the link, then
 * reads a serialized list of CheckIn entries from the launching intent and inflates one name/value
 * row per entry. initView must run first, because the rows are added to the container it looks up.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.CheckIn;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;

public class CheckInSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	TextView  suggestion;
	LinearLayout suggestion_layout;
	ArrayList<CheckIn>  checkinList = null;
	/**
	 * After the loop, this holds the last entry of the list.
	 */
	CheckIn  checkIn = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkinsuccess_view);
		initView();	
		getIntentFromIntent();
	}
	
	private void getIntentFromIntent(){
		checkinList = (ArrayList<CheckIn>) getIntent().getSerializableExtra("checkinList");		
		// A missing or empty list adds no rows.
		if(checkinList!=null && checkinList.size()>0){
			for(int i = 0;i<checkinList.size();i++){
				checkIn = checkinList.get(i);
				View view = getLayoutInflater().inflate(R.layout.checkinsuccess_item, null);
				TextView suggestion_name = (TextView) view.findViewById(R.id.suggestion_name);
				suggestion_name.setText(checkIn.getName());
				TextView suggestion_value = (TextView) view.findViewById(R.id.suggestion_value);
				suggestion_value.setText(checkIn.getValue());
				// Inserting at index i keeps rows in list order, ahead of any children the
				// container already has.
				suggestion_layout.addView(view, i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycheckin:
			Intent intent2 = new Intent(this,CheckInListActivity.class);
			// Opens the list screen with the no_header flag set to true.
			intent2.putExtra("no_header", true);
			startActivity(intent2);
			
			break;

		default:
			break;
		}
		
	}
	
	private void initView() {
		initTop();
		TextView mycheckin =  (TextView)findViewById(R.id.mycheckin);
		mycheckin.setOnClickListener(this);
		suggestion_layout = (LinearLayout) findViewById(R.id.add_suggestion);
	}
	
	private void initTop() {
		// Hides the header's right-hand control and sets the title.
		findViewById(R.id.right).setVisibility(View.GONE);
		TextView navi = (TextView) findViewById(R.id.navi);
		navi.setText("签到");
	}

}
