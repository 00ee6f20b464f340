/*
 * Shows a feedback form that collects a message, a contact and a name, checks them when the submit
 * button is clicked, and sends them with ThreadManger.exeTask. The entered text is copied into the
 * three String fields on click, and the request map is built from those fields. The result comes
 * back through onCallbackFromThread, which shows a toast and closes the screen only on success.
 */
package cn.talrenor.hotel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener ,ThreadCallBack{
	private EditText feed_message_edit_text;
	private EditText contact_edit_text;
	private EditText name_edit_text;
	private Button feedback_submit_button;
	private TextView titleView;
	/**
	 * Filled in onClick just before getDataFromServer reads them, so they always reflect the last
	 * submit attempt.
	 */
	private String feedMessage;
	private String contact;
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initView();
	}
	/**
	 * Builds the form parameters from the current field values. It must only run after onClick has
	 * set and cleaned them, otherwise null values would be put into the map.
	 */
	private void getDataFromServer() {
		String reqUrl = APIContants.API_BASE + "feedback.jsp";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("feedMessage",feedMessage);
		hashMap.put("contacts",contact);
		hashMap.put("name",name);
		hashMap.put("version", APIContants.CHANNEL);
		hashMap.put("source", APIContants.PARAM_SOURCE);
		// The activity itself, which implements ThreadCallBack, is passed as the first argument,
		// along with the task code 17.
		ThreadManger.exeTask(this, 17, hashMap, reqUrl);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_submit_button:
			// Text is read only at click time, so edits made after a failed check are picked up on
			// the next click.
			feedMessage = feed_message_edit_text.getText().toString();
			contact = contact_edit_text.getText().toString();
			name = name_edit_text.getText().toString();
			if (StringUtil.isEmpty(feedMessage)) {
				ToastUtil.showToast(this,"请填写您的意见");
			} else {
			    // Percent signs are removed before the length checks, so "50%" becomes "50" and is
			    // counted as two characters.
			    if (feedMessage.contains("%")) {
			        feedMessage = feedMessage.replace("%", "");
                }
                if (contact.contains("%")) {
                    contact = contact.replace("%", "");
                }
                if (name.contains("%")) {
                    name = name.replace("%", "");
                }
                
                // Length is measured on the trimmed text, but the untrimmed text is sent. Only the
                // first failing check shows its toast, so 1001 message characters and a long name
                // report only the message.
                if (feedMessage.trim().length() > 1000) {
                    ToastUtil.showToast(this,"您的意见长度过长，请从新输入");
                }else if (contact.trim().length() > 100) {
                    ToastUtil.showToast(this,"您的联系方式长度过长，请从新输入");
                }else if (name.trim().length() > 100) {
                    ToastUtil.showToast(this,"您的姓名长度过长，请从新输入");
                }else {
                    getDataFromServer();
                }
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		findViewById(R.id.right).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.navi);
		titleView.setText("意见反馈");
		feed_message_edit_text = (EditText) findViewById(R.id.feed_message_edit_text);
		contact_edit_text = (EditText) findViewById(R.id.contact_edit_text);
		name_edit_text = (EditText) findViewById(R.id.name_edit_text);
		feedback_submit_button = (Button) findViewById(R.id.feedback_submit_button);
		feedback_submit_button.setOnClickListener(this);
	}
    @Override
    public void onCallbackFromThread(ResultData resultData) {
          if (resultData != null && resultData.getArrayList() != null) {
            // A String first element is shown as the server's message. A null first element counts
            // as success and closes the screen, and any other element shows nothing.
            if (resultData.getArrayList().get(0) instanceof String) {
                Toast.makeText(this, resultData.getArrayList().get(0).toString(),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (resultData.getArrayList().get(0) == null) {
                    //反馈成功
                    Toast.makeText(this, "意见提交成功，感谢您的参与！", Toast.LENGTH_SHORT).show();
                    finish();
                } 
            }
        } else {
            // A null result or a null list falls back to the generic failure string.
            Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
