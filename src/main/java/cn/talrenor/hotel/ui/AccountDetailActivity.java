/*
 * Shows the logged-in member's account details. onCreate binds the views, then asks the user API
 * for member info through ThreadManger, passing this activity as the ThreadCallBack. The callback
 * stores the first returned AccountInfo in the shared AppContext.account and calls setUi, which
 * fills every field from that shared object rather than from the local copy. onResume calls setUi
 * again, so the screen shows whatever AppContext.account holds when it comes back to the front.
 * Clicks open the edit, password and travel-card screens, and the back key goes to MainActivity.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.MainActivity;
import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @todo 我的帐户
 */
public class AccountDetailActivity extends BaseActivity implements
        View.OnClickListener, ThreadCallBack {

    TextView account_name;
    TextView member_id;
    TextView capital;
    TextView gold;
    TextView silver;
    TextView cellphone;
    TextView contact;
    TextView addr;

    /**
     * Written by the callback but never read here; setUi reads AppContext.account instead.
     */
    AccountInfo accountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_detail_view);
        // Views must be bound before the request, because both the callback and onResume call
        // setUi, which writes to these TextViews.
        initView();
        getDataFromNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first visit AppContext.account may still be null, and then nothing is shown until
        // the callback fills it.
        setUi();
    }

    /**
     * 获取用户信息
     */
    private void getDataFromNet() {

        String Method = "member_info_search.jsp?";
        String reqUrl = APIContants.API_USER + Method;
        HashMap<String, String> map = new HashMap<String, String>();
        // The member id saved at login is sent as the memberid parameter.
        String userId = SharePreferencesUtil
                .getLoginUserMemberId(getApplicationContext());
        map.put("memberid", userId);
        map.put("source", APIContants.PARAM_SOURCE);
        // This activity is the callback, so the result comes back through onCallbackFromThread.
        ThreadManger.exeTask(this, 2, map, reqUrl);
    }

    @Override
    public void onCallbackFromThread(final ResultData resultData) {
        // A null result or a null list is reported with the generic failure message.
        if (resultData == null || resultData.getArrayList() == null) {
            // 网络错误
            Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A String in the first slot is treated as a server error message and shown as it is.
            if (resultData.getArrayList().get(0) instanceof String) {
                // 网络错误提示
                Toast.makeText(this, resultData.getArrayList().get(0).toString(),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                ArrayList<Object> list = (ArrayList<Object>) resultData
                        .getArrayList();
                // Only the first element is used; an empty list leaves the current display
                // unchanged.
                if (list.size() > 0) {
                    accountInfo = (AccountInfo) list.get(0);
                    // Stored globally so onResume and the edit screen see the same record.
                    AppContext.account = accountInfo;
                    setUi();
                }
            }
        }
    }

    private void setUi() {

        if (AppContext.account != null) {

            // The binding flag picks the title: "0" shows the email, "1" shows the mobile, and any
            // other value leaves the text as it was.
            if ("0".equals(AppContext.account.getMobileBinding())) {
                account_name.setText(AppContext.account.getEmail());
            }
            if ("1".equals(AppContext.account.getMobileBinding())) {
                account_name.setText(AppContext.account.getMobile());
            }
            member_id.setText(AppContext.account.getCode());

            String Account = AppContext.account.getAccount();
            // Null, empty, or the literal text "null" all show as "￥0"; otherwise the amount is
            // prefixed, so "120.5" becomes "￥120.5". Gold and silver below follow the same rule.
            if (Account == null || "".equals(Account)
                    || "null".equals(Account)) {
                capital.setText("￥0");
            } else {
                capital.setText("￥" + Account);
            }
            String totalGoldNum = AppContext.account.getTotalGoldNum();
            if (totalGoldNum == null || "".equals(totalGoldNum)
                    || "null".equals(totalGoldNum)) {
                gold.setText("￥0");
            } else {
                gold.setText("￥" + totalGoldNum);
            }
            String totalSilverNum = AppContext.account.getTotalSilverNum();
            if (totalSilverNum == null || "".equals(totalSilverNum)
                    || "null".equals(totalSilverNum)) {
                silver.setText("￥0");
            } else {
                silver.setText("￥" + totalSilverNum);
            }
            cellphone.setText(AppContext.account.getMobile());
            contact.setText(AppContext.account.getName());
            addr.setText(AppContext.account.getAddr());
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.right:
                Intent intent = new Intent(AccountDetailActivity.this,
                        AccountEditActivity.class);
                // If no fetch has succeeded yet and AppContext.account is null, the extra is null.
                intent.putExtra("accountInfo", AppContext.account);
                startActivity(intent);
                break;
            case R.id.modifi_psw:
                startActivity(new Intent(AccountDetailActivity.this,
                        ChangePswActivity.class));
                break;
            case R.id.wishTravelCard:
                startActivity(new Intent(AccountDetailActivity.this,
                        WishTravelCardActivity.class));
                break;
            default:
                break;
        }
    }

    private void initView() {
        initTop();

        // These must be bound before setUi first runs in onResume.
        account_name = (TextView) findViewById(R.id.account_name);
        member_id = (TextView) findViewById(R.id.member_id);
        capital = (TextView) findViewById(R.id.capital);
        gold = (TextView) findViewById(R.id.gold);
        silver = (TextView) findViewById(R.id.silver);
        cellphone = (TextView) findViewById(R.id.cellphone);
        contact = (TextView) findViewById(R.id.contact);
        addr = (TextView) findViewById(R.id.addr);

        // Registers this activity for the password and travel-card rows, matching their cases in
        // onClick.
        View modifi_addr = findViewById(R.id.modifi_psw);
        modifi_addr.setOnClickListener(this);

        View wishTravelCard = findViewById(R.id.wishTravelCard);
        wishTravelCard.setOnClickListener(this);

    }

    private void initTop() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView top = (TextView) findViewById(R.id.navi);
        top.setText("我的帐户");
        // The shared header's right button serves as the edit button and leads to the R.id.right
        // case.
        TextView edit = (TextView) findViewById(R.id.right);
        edit.setText("编辑");
        edit.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens MainActivity explicitly instead of only returning to the previous screen,
            // and the key event is still passed to super afterwards.
            startActivity(new Intent(AccountDetailActivity.this,
                    MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
