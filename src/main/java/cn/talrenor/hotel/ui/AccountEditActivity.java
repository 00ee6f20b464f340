/*
 * Lets a logged-in member edit contact name, mobile and address and save them to the server.
 * onCreate wires the views first, then fills them from the AccountInfo passed in the intent.
 * Whether the mobile can be edited depends on the binding flag of the app-wide AppContext.account,
 * which must already be set. Saving validates the inputs, strips percent signs from the address
 * and posts the form. The reply comes back through onCallbackFromThread, which on success replaces
 * AppContext.account and closes the screen.
 */
package cn.talrenor.hotel.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.ValidateUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName: AccountEditActivity 
 * @Description: 我的帐户 
 */
public class AccountEditActivity extends BaseActivity implements View.OnClickListener,ThreadCallBack{

	EditText contact,addr;
	EditText cellphone;
	ImageView del_phone;
	AccountInfo accountInfo;
	
	/**
	 * Set only by the save branch of onClick, just before sendToServer reads it, so it stays null
	 * until a save attempt passes validation.
	 */
	String address;//去除%后的地址
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_edit_view);
		// Must run before getDataFromIntent, which writes into the EditText fields this call looks
		// up.
		initView();
		getDataFromIntent();
	}

	
	private void getDataFromIntent() {
		accountInfo = (AccountInfo)getIntent().getSerializableExtra("accountInfo");
		// With no accountInfo extra the fields stay empty and no input filter is installed on the
		// mobile field.
		if(accountInfo!=null)
		{
			cellphone.setText(accountInfo.getMobile());
			contact.setText(accountInfo.getName());
			addr.setText(accountInfo.getAddr());
			
			/**
			 *0:未绑定，1：绑定；若已绑定，客户端不能再修改此手机号
			 */
			if("1".equals(AppContext.account.getMobileBinding()))
			{
				// For a bound number the filter rejects every edit: a deletion (empty source) gets
				// back the characters it would remove, and any insertion is replaced with an empty
				// string, so the text never changes.
				cellphone.setFilters(new InputFilter[] 
                        {new InputFilter() {
			   @Override  
               public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,  
                       int dend) {  
                   if (source.length() < 1) {  
                       return dest.subSequence(dstart, dend);  
                   } 
                   return "";  
               }  
           }});
				// Hiding the cursor and dropping touch focus stops the field from looking
				// editable, on top of what the filter blocks.
				cellphone.setCursorVisible(false);  
				cellphone.setFocusableInTouchMode(false);  
				cellphone.clearFocus();  
				findViewById(R.id.del_phone).setClickable(false);
			}else
			{
					
				// Returning null accepts each edit unchanged, and every keystroke also turns the
				// cursor, touch focus and clear button back on.
				cellphone.setFilters(new InputFilter[] {new InputFilter() {  
			                   @Override  
			                   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,  
			                           int dend) {  
			                       cellphone.setCursorVisible(true);  
			                       cellphone.setFocusableInTouchMode(true);  
			                       findViewById(R.id.del_phone).setClickable(true);
			                       return null;  
			                   }  
			               }});
			}
			
			contact.setText(accountInfo.getName());
			addr.setText(accountInfo.getAddr());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.del_phone:
			cellphone.setText("");
			break;
		case R.id.del_name:
			contact.setText("");
			break;
		case R.id.del_addr:
			addr.setText("");
			break;
		case R.id.right:
			// The name is trimmed before it is checked: it must pass ValidateUtil.valiName and be
			// at most 50 characters, and each failure shows a toast and stops without sending.
			if(!ValidateUtil.valiName(contact.getText().toString().trim()) || contact.getText().toString().trim().length()>50)
			{
				Toast.makeText(this, "联系人姓名格式不正确,必须为汉字或者拼音名以/隔开如：zhang/san", Toast.LENGTH_SHORT).show();
				break;
			}
			if(addr.getText().toString().trim().length()>100)
			{
				Toast.makeText(this, "详细地址长度过长,请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// Percent signs are removed before upload after trimming, e.g. "Room 5%B" becomes
			// "Room 5B".
			if(addr.getText().toString().trim().contains("%")){
				address = addr.getText().toString().trim().replace("%", "");
			}else{
				address = addr.getText().toString().trim();
			}
			sendToServer();
			break;

		default:
			break;
		}
	}
	
	private void sendToServer() {
		String reqUrl = APIContants.API_USER+"member_info_update.jsp?";
		HashMap<String,String> httpArg = new HashMap<String,String>();
		// Mobile and name are sent as typed, untrimmed, while the address uses the trimmed copy
		// with percent signs removed.
		httpArg.put("memberid", accountInfo.getMemberid());
		httpArg.put("mobile", cellphone.getText().toString());
		httpArg.put("name", contact.getText().toString());
		httpArg.put("addr", address);
		httpArg.put("source", APIContants.PARAM_SOURCE);
		// Passing this activity as the callback routes the server reply into onCallbackFromThread.
		ThreadManger.exeTask(this, 3, httpArg, reqUrl);
	}


	private void initView() {
		initTop();
		contact = (EditText)findViewById(R.id.contact);
		addr = (EditText)findViewById(R.id.addr);
		cellphone = (EditText)findViewById(R.id.cellphone);
		del_phone = (ImageView)findViewById(R.id.del_phone);
		del_phone.setOnClickListener(this);
		findViewById(R.id.del_name).setOnClickListener(this);
		findViewById(R.id.del_addr).setOnClickListener(this);
		
		// A binding value other than "0" or "1" leaves the field and the clear button in their
		// layout defaults.
		if("0".equals(AppContext.account.getMobileBinding()))
		{
			cellphone.setEnabled(true);
			del_phone.setVisibility(View.VISIBLE);
		}
		if("1".equals(AppContext.account.getMobileBinding()))
		{
			cellphone.setEnabled(false);
			del_phone.setVisibility(View.GONE);
		}
	}


	private void initTop() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView navi = (TextView)findViewById(R.id.navi);
		navi.setText("我的帐户");
		TextView save= (TextView)findViewById(R.id.right);
		save.setText("保存");
		save.setOnClickListener(this);
	}
	
	
	@Override
	public void onCallbackFromThread(ResultData resultData) {
		
		// A missing result or a missing list is reported as a failed request.
		if(null == resultData  ||  null == resultData.getArrayList())
		{	
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		//如果返回的是字符串则说明有错误信息
		if(resultData.getArrayList().get(0) instanceof String)
		{
			Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			ArrayList list = resultData.getArrayList();
			// The first list element is taken as the updated account and replaces the app-wide
			// copy, so other screens see the saved values.
			AppContext.account = (AccountInfo)list.get(0);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

}
