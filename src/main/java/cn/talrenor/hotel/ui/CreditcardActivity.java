/*
 * Collects credit-card guarantee details for a hotel booking, checks them, adds them to the order
 * parameter map prepared by ConfirmBookActivity and sends the booking request through
 * ThreadManger. Guarantee data arrives as intent extras and is read in onCreate before the views
 * are filled in. Card and document types are picked from dialogs, and the code looked up for each
 * label is what gets sent. The reply comes back through onCallbackFromThread. A returned
 * AccountInfo stores the contact locally and opens ConfirmPayActivity, which receives the
 * forwarded payment and cancel details.
 */
package cn.talrenor.hotel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.service.CardKey;
import cn.talrenor.hotel.service.DocuKey;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.ValidateUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 信用卡预订信息
 * 
 * 
 */
public class CreditcardActivity extends BaseActivity implements View.OnClickListener,
        ThreadCallBack {

    
    /**
     * Form fields are trimmed copies of the inputs, read on each submit before validation, so
     * checkFormInfo always sees the current text.
     */
    Button dbbtn;
    String idNum, dbcard, dname, ddate, dbcontent;
    EditText dbcardnum, dbname, dbdate, idNumText;
    TextView dbmoney, dbcondition, cardType, docuType;
    HashMap<String, String> hashMap = new HashMap<String, String>();
    /**
     * These defaults are sent as credit.cardType and credit.idType when the user never opens the
     * type dialogs.
     */
    String credit_cardType = "1", credit_idType = "0";
    // 酒店担保信息
    String needGuarantee = "";
    /**
     * The empty initial values are replaced in getIntentFromIntent, and getStringExtra yields null
     * for any extra the caller did not put.
     */
    String guaranteeMoney = "";
    String guaranteeRule = "";
    String payType = "";
    String isSupport = "";
    String cancelRule = "";
    private RelativeLayout layout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Extras must be read before initView, because initView writes guaranteeMoney and
        // guaranteeRule into labels and checks needGuarantee.
        getIntentFromIntent();

        initView();

        setListeners();

    }
    private void getIntentFromIntent() {
        needGuarantee = getIntent().getStringExtra("needGuarantee");
        guaranteeMoney = getIntent().getStringExtra("guaranteeMoney");
        guaranteeRule = getIntent().getStringExtra("guaranteeRule");
        payType = getIntent().getStringExtra("payType");
        isSupport = getIntent().getStringExtra("isSupport");
        cancelRule = getIntent().getStringExtra("cancelRule");
        // Assigns a reference rather than a copy, so the credit entries put on submit land in the
        // same map object that ConfirmBookActivity.orderMap holds, next to the order data already
        // there.
        hashMap = ConfirmBookActivity.orderMap;
    }

    private void initView() {
        TextView getBack = (TextView) findViewById(R.id.left);

        getBack.setVisibility(View.GONE);

        // Each array serves as the dialog item list, and the chosen label is passed back to
        // getValue to find the code to send.
        final String[] docus = DocuKey.getSetKey();
        final String[] card = CardKey.getSetKey();

        layout = (RelativeLayout) findViewById(R.id.golden_coin_layout);
        dbmoney = (TextView) findViewById(R.id.dbmoney);
        dbcondition = (TextView) findViewById(R.id.dbcondition);

        dbbtn = (Button) findViewById(R.id.dbbtn);
        docuType = (TextView) findViewById(R.id.dbtiye_text);
        cardType = (TextView) findViewById(R.id.dbcards_text);
        idNumText = (EditText) findViewById(R.id.dbnum_text);
        dbcardnum = (EditText) findViewById(R.id.dbcardnum_text);
        dbname = (EditText) findViewById(R.id.dbname_text);
        dbdate = (EditText) findViewById(R.id.dbdate_text);

        dbmoney.setText("担保金额:￥" + guaranteeMoney);
        dbcondition.setText("担保条件:" + guaranteeRule);

        cardType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(CreditcardActivity.this)
                        .setTitle("选择您的信用卡类型").setItems(card,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        cardType.setText(card[which]
                                                .toString());

                                        // Only the looked-up code is kept for the request; the
                                        // label itself stays in the TextView.
                                        credit_cardType = CardKey
                                                .getValue(card[which]
                                                        .toString());
                                        LogUtil.printInfo("信用卡编号"
                                                + CardKey.getValue(card[which]
                                                        .toString()));

                                    }
                                }).show();
            }
        });

        docuType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(CreditcardActivity.this).setTitle(
                        "选择证件类型")
                        .setItems(docus, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                docuType.setText(docus[which].toString());
                                // The selected label stays in docuType, and checkFormInfo compares
                                // that label text to decide whether to run the ID-number format
                                // check.
                                credit_idType = DocuKey.getValue(docus[which]
                                        .toString());
                            }
                        }).show();

            }
        });
        // The guarantee layout is hidden only when the extra is exactly "0"; a null or any other
        // value leaves it visible.
        if (("0").equals(needGuarantee)) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Required by View.OnClickListener; the views here use their own anonymous listeners instead.
     */
    @Override
    public void onClick(View arg0) {
    }

    private void setListeners() {

        dbbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                idNum = idNumText.getText().toString().trim();
                dbcard = dbcardnum.getText().toString().trim();
                dname = dbname.getText().toString().trim();
                ddate = dbdate.getText().toString().trim();
                
                // checkFormInfo returns an empty string when all checks pass, so any other result
                // is shown as the toast message; the second call yields the same text because the
                // inputs have not changed.
                if (!"".equals(checkFormInfo())) {
                    Toast toast = Toast.makeText(CreditcardActivity.this,
                            checkFormInfo(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    String reqUrl = APIContants.API_BASE
                            + "book/bookHotel.jsp?";
                    // The credit.* keys are added to, or overwrite, entries in the shared order
                    // map, so a repeated submit replaces the earlier values.
                    hashMap.put("credit.name", dname);
                    hashMap.put("credit.cardNum", dbcard);
                    hashMap.put("credit.cardType", credit_cardType);
                    hashMap.put("credit.expireDate", ddate);
                    hashMap.put("credit.idNum", idNum);
                    hashMap.put("credit.idType", credit_idType);
                    hashMap.put("credit.cvv2", "888");
                    
                    // The request runs off the UI thread, and its result is delivered to
                    // onCallbackFromThread because this activity implements ThreadCallBack.
                    ThreadManger.exeTask(CreditcardActivity.this,
                            14, hashMap,
                            reqUrl);

                }
            }
        });

    }

    /**
     * Checks run in a fixed order and only the first failure is reported. For example, a blank
     * card number and a blank name give only the card message. The date is checked only after the
     * card, name and ID checks pass.
     */
    private String checkFormInfo() {
        String result = "";
        if (StringUtils.isBlank(dbcard)) {
            result = "信用卡号不能为空";
        } else {
            dbcard = dbcard.trim();
            if (StringUtils.isBlank(dname)) {
                result = "姓名不能为空";
            }else if (StringUtils.isBlank(idNum)) {
                result = "证件号码不能为空";
            }else if ("身份证".equals(docuType.getText()) && !ValidateUtil.Verify(idNum.trim())) {
                result = "证件格式不正确";
            }else if(StringUtils.isBlank(ddate)){
                result = "有效期不能为空";
            }
        }
        
        return result;
    }

    @Override
    public void onCallbackFromThread(ResultData resultData) {
        if (resultData != null && resultData.getArrayList() != null) {
            // The first list element decides the outcome: a String is a message shown as a toast,
            // and an AccountInfo means the booking went through and payment should follow.
            if (resultData.getArrayList().get(0) instanceof String) {
                Toast.makeText(this, resultData.getArrayList().get(0).toString(),Toast.LENGTH_SHORT).show();
            } else {
                ArrayList arrayList = resultData.getArrayList();
                if (arrayList.get(0) instanceof AccountInfo) {
                    //进入确认支付界面
                    AccountInfo accountInfo = (AccountInfo) arrayList.get(0);
                    if (accountInfo != null) {
                        // Contact name and phone are read from the shared order map, where they
                        // were set before this screen, and saved only after a successful booking.
                        saveContactFromPres(hashMap.get("contact.name"), hashMap.get("contact.phone"));
                        Intent intent = new Intent(this,ConfirmPayActivity.class);
                        // Besides the account, the payment screen receives the payType, isSupport
                        // and cancelRule extras that this activity got on creation.
                        intent.putExtra("accountInfo", accountInfo);
                        intent.putExtra("payType", payType);
                        intent.putExtra("isSupport", isSupport);
                        intent.putExtra("cancelRule", cancelRule);
                        startActivity(intent);
                    }
                } 
            }
        } else {
            Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 本地保存联系人信息
     * @param contactName
     * @param contactPhone
     */
    private void saveContactFromPres(String contactName,String contactPhone) {
        // Each value is written with its own editor and synchronous commit, in a private
        // preferences file read under the same tag names.
        SharedPreferences share = getSharedPreferences("last_contact_tag", MODE_PRIVATE);
        share.edit().putString("last_contact_name_tag", contactName).commit();
        share.edit().putString("last_contact_phone_tag", contactPhone).commit();
    }
}
