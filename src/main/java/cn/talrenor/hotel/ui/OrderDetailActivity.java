/*
 * Shows one hotel order fetched by the code passed in the Intent, and lets the user pay for it or
 * cancel it. onCreate binds the views, reads the code, then starts request 12 through
 * ThreadManger. The replies to request 12, the pay-account request 31 and the cancel request 13
 * all come back through onCallbackFromThread, which acts on the type of the first list element. An
 * Order result fills the screen and stores the order that the pay and cancel requests later read,
 * so those two need the detail reply to have arrived first. An AccountInfo result opens
 * ConfirmPayActivity and closes this screen.
 */
package cn.talrenor.hotel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.Order;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.DateUtil;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.HashMap;

/**
 * 订单详情页
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, ThreadCallBack {

    /**
     * Set only when the detail reply arrives; jumpToPay, cancleOrder and the AccountInfo branch
     * all dereference it.
     */
    Order order;
    // 订单状态
    TextView sts, hname, haddress, rname, idate, odate, pnames, name_phone,
            totalMoney, code_text, bookTime, money, rules, GOpayType;
    View Theclues, guaranteeMoney, guaranteerule, pay_cancel_layout;
    Button retOrderListBtn;
    /**
     * code is the order code from the Intent; payType is copied from the loaded order and
     * forwarded to the payment screen.
     */
    String code, payType;
    TextView kefu_text_view, pay, cancle;
    AccountInfo accountInfo;// 账户对象

    @Override
    public void onCallbackFromThread(ResultData resultData) {

        // A String first element carries the server's message for a failed request and is toasted
        // as is; a null result or a null list shows the generic get_fail text.
        if (resultData != null && resultData.getArrayList() != null) {
            if (resultData.getArrayList().get(0) instanceof String)// 数据获取不成功
            {
                Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
            } else {
                if (resultData.getArrayList().get(0) instanceof Order) {
                    order = (Order) resultData.getArrayList().get(0);
                    setUi(order);
                }
                // This is the reply to the pay-account request. The account is filled with the
                // loaded order's code, remark and amounts and the logged-in member id before being
                // handed on. The detail screen then finishes so that back does not return to it.
                if (resultData.getArrayList().get(0) instanceof AccountInfo) {
                    accountInfo = (AccountInfo) resultData.getArrayList().get(0);
                    Intent intent = new Intent(this, ConfirmPayActivity.class);
                    if (accountInfo != null) {
                        accountInfo.setOrderCode(order.getCode());
                        accountInfo.setRmk(order.getRmk());
                        accountInfo.setMemberid(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()));
                        accountInfo.setTotalMoney(order.getTotalMoney());
                        accountInfo.setPaid(order.getActualMoney());
                        accountInfo.setIsFirst("0");
                    }
                    intent.putExtra("accountInfo", accountInfo);
                    intent.putExtra("payType", payType);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmorder_view);
        
        // Views are bound before the request starts so setUi has its targets, and the code is read
        // before getDateFromNet puts it in the request.
        initView();
        getDateFromIntent();
        getDateFromNet();
    }

    private void getDateFromNet() {
        String reqUrl = APIContants.API_BASE + "order/hotel/order_hotel_detail.jsp?";
        HashMap<String, String> hashMap = new HashMap<String, String>();
         hashMap.put("code", code);
        hashMap.put("source", APIContants.PARAM_SOURCE);
        // 12 is the task id for the detail request; its reply arrives in onCallbackFromThread.
        ThreadManger.exeTask(this, 12, hashMap, reqUrl);
    }

    private void getDateFromIntent() {
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_tv:// 去支付
                jumpToPay();
                break;

            case R.id.cancle_tv:// 取消订单
                openDioalg();
                break;

            // Both return paths open the order list and finish this screen; only the left button
            // passes the code back.
            case R.id.return_myorderlist_btn:
                startActivity(new Intent(this, OrderListActivity.class));
                finish();
                break;
                
            case R.id.left:
                Intent intent = new Intent(this,OrderListActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The order is cancelled only after the user confirms; the negative button just closes the
     * dialog.
     */
    private void openDioalg() {

        // 创建工具对象，设置提示信息即点击事件
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("提示");
        ab.setMessage("您确定取消此订单吗？");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 调用取消订单
                cancleOrder();
            }
        });
        ab.setNegativeButton("取消", null);
        ab.show();
    }

    // 进入支付界面
    private void jumpToPay() {

        String reqUrl = APIContants.API_BASE + "/pay/getAccount.jsp?";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("memberId", SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()));
        hashMap.put("orderCode", order.getCode());
        hashMap.put("prodType", "03");
        hashMap.put("source", APIContants.PARAM_SOURCE);
        // Task 31 with product type "03"; its AccountInfo reply is what opens the payment screen.
        ThreadManger.exeTask(this, 31, hashMap, reqUrl);
    }

    // 取消订单
    private void cancleOrder() {

        String reqUrl = APIContants.API_BASE + "order/hotel/order_hotel_cancel.jsp?";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("memberId", SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()));
        hashMap.put("code", order.getCode());
        hashMap.put("source", APIContants.PARAM_SOURCE);
        // Task 13; its reply goes through the same callback, where a String first element is shown
        // as a toast.
        ThreadManger.exeTask(this, 13, hashMap, reqUrl);
    }

    private void initView() {

        initTop();
        // 去支付
        pay = (TextView) findViewById(R.id.pay_tv);
        pay.setOnClickListener(this);
        // 取消订单
        cancle = (TextView) findViewById(R.id.cancle_tv);
        pay_cancel_layout = findViewById(R.id.pay_cancel_layout);
        cancle.setOnClickListener(this);
        // 客服提示信息
        kefu_text_view = (TextView) findViewById(R.id.kefu_text_view);
        // 订单状态
        sts = (TextView) findViewById(R.id.sts);
        // 订单编号
        code_text = (TextView) findViewById(R.id.code);
        // 预订时间
        bookTime = (TextView) findViewById(R.id.bookTime);

        // 酒店名称
        hname = (TextView) findViewById(R.id.hname);
        // 酒店地址
        haddress = (TextView) findViewById(R.id.haddress);
        // 房间名称
        rname = (TextView) findViewById(R.id.rname);
        // 入住时间
        idate = (TextView) findViewById(R.id.idate);
        // 离店时间
        odate = (TextView) findViewById(R.id.odate);
        // 入住人
        pnames = (TextView) findViewById(R.id.pnames);
        // 联系人
        name_phone = (TextView) findViewById(R.id.name_phone);
        // 总价
        totalMoney = (TextView) findViewById(R.id.totalMoney);
        // 返回订单列表
        retOrderListBtn = (Button) findViewById(R.id.return_myorderlist_btn);
        // 金额
        money = (TextView) findViewById(R.id.guaranteeMoneyright);
        // 预订规则
        rules = (TextView) findViewById(R.id.guaranteeRuleright);
        // 提示文字
        Theclues = findViewById(R.id.Theclues);
        // 金额
        guaranteeMoney = findViewById(R.id.guaranteeMoneyLayout);
        // 预订规则面板
        guaranteerule = findViewById(R.id.guaranteeRuleLayout);
        GOpayType = (TextView) findViewById(R.id.payType);

        retOrderListBtn.setOnClickListener(this);
        // The left navigation button is hidden here, so the back key is the way out of this
        // screen.
        findViewById(R.id.left).setVisibility(View.GONE);

    }

    /**
     * Fills every field from the loaded order and decides which guarantee and action views show.
     */
    private void setUi(Order order) {

        kefu_text_view.setText(order.getRmk());
        payType = order.getPayType();// 支付方式

        // Pay type "1" is pay at the hotel desk, "2" is prepaid and "3" is a guaranteed booking;
        // any other value, null included, is labelled prepaid.
        if ("1".equals(payType)) {
            GOpayType.setText("(酒店前台付款)");
        } else if ("2".equals(payType)) {
            GOpayType.setText("(预付房款)");
        } else if ("3".equals(payType)) {
            GOpayType.setText("(现付担保)");
            // && binds tighter than ||, so this reads as (rule set) or (money set and not "0").
            // With rule "" and money "0", both panels are hidden; with a rule and money "0", only
            // the rule panel is made visible.
            if (!"".equals(order.getGuaranteeRule()) && order.getGuaranteeRule() != null
                    || !"".equals(order.getGuaranteeMoney()) && order.getGuaranteeMoney() != null
                    && !"0".equals(order.getGuaranteeMoney())) {
                // 如果有金额
                if (!"".equals(order.getGuaranteeMoney()) && order.getGuaranteeMoney() != null
                        && !("0".equals(order.getGuaranteeMoney()))) {
                    guaranteeMoney.setVisibility(View.VISIBLE);
                    money.setText("￥" + order.getGuaranteeMoney());
                    LogUtil.printInfo("金额  " + order.getGuaranteeMoney());
                }
                // 如果有担保规则
                if (!"".equals(order.getGuaranteeRule()) && order.getGuaranteeRule() != null) {
                    guaranteerule.setVisibility(View.VISIBLE);
                    rules.setText(order.getGuaranteeRule());
                }
            } else {
                guaranteeMoney.setVisibility(View.GONE);
                guaranteerule.setVisibility(View.GONE);
            }
        } else {
            GOpayType.setText("(预付房款)");
        }

        // 订单编号
        code_text.setText(order.getCode());
        bookTime.setText(order.getBookTime());
        // 酒店
        hname.setText(order.getHname());
        haddress.setText(order.getHaddress());
        // 房型
        rname.setText(order.getRname() + "×" + order.getRnum());

        // 入住时间
        idate.setText(order.getIdate() + DateUtil.getWeek(order.getIdate()));
        // 离店时间
        odate.setText(order.getOdate() + DateUtil.getWeek(order.getOdate()));

        // 入住人信息
        name_phone.setText(order.getName() + " " + order.getPhone());
        totalMoney.setText("￥" + order.getTotalMoney());// 总额
        pnames.setText(order.getPnames());

        sts.setText(order.getStsValue());

        // 展示取消按钮 pay 待付款订单
        if (isShowCancelOrderBtn(order.getSts())) {
            cancle.setVisibility(View.VISIBLE);
        }else{
            cancle.setVisibility(View.GONE);
        }
        
        if("PP_DZF".equals(order.getSts()))
        {
            pay.setVisibility(View.VISIBLE);
        }else{
            pay.setVisibility(View.GONE);
        }
    }

    /**
     * 返回值为false 不展示"立即取消"按钮
     */
    public boolean isShowCancelOrderBtn(String orderSts) {
        // Ten status codes hide the cancel option; every other value, null included, returns true.
        if ("YGB".equals(orderSts) || "QX".equals(orderSts) || "SC".equals(orderSts) || "YRZ".equals(orderSts) || "PP_DTK".equals(orderSts)
                || "PP_YTK".equals(orderSts) || "QXDQR".equals(orderSts) || "QXYQR".equals(orderSts) || "LD".equals(orderSts)
                || "NOSHOW".equals(orderSts)) {
            return false;
        }
        return true;
    }

    // 初始化顶部
    private void initTop() {
        TextView navi = (TextView) findViewById(R.id.navi);
        navi.setText("订单详情");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the order list instead of the previous screen; the method returns false for
        // every key, so no key is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, OrderListActivity.class));
            finish();
        }
        return false;
    }

}
