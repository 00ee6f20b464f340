/*
 * Lists the logged-in member's hotel orders and lets the user open one in OrderDetailActivity.
 * sendToServer stores the member id and starts request 11. The reply arrives in
 * onCallbackFromThread, which keeps the full list in arrayList, copies orders with status "PP_DZF"
 * into arrayListWait and shows that list first. The tab buttons swap in a new MyAdapter over the
 * matching list. A row tap reads the order code from the adapter and passes it to the detail
 * screen before finishing this one.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.MainActivity;
import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.Order;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单列表界面
 */

public class OrderListActivity extends BaseActivity implements View.OnClickListener, ThreadCallBack {

    ListView listView;
    MyAdapter adapter;
    /**
     * Raw list from the server reply; its elements are cast to Order when read, and it stays null
     * until the first successful reply.
     */
    ArrayList arrayList;
    Button order_all, order_succ, order_wait;
    ArrayList<Order> arrayListSucc = new ArrayList<Order>();
    ArrayList<Order> arrayListWait = new ArrayList<Order>();
    String memberId;

    @Override
    public void onCallbackFromThread(ResultData resultData) {
        if (resultData != null && resultData.getArrayList() != null) {
            // The size check lets an empty reply through to the else branch, which then shows an
            // empty list; a String first element is the server's failure message.
            if (resultData.getArrayList().size() > 0 && resultData.getArrayList().get(0) instanceof String)// 数据获取不成功
            {
                Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
            } else {
                arrayList = resultData.getArrayList();
                getWait(arrayList);
                setUi();
            }
        } else {
            Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
        }
    }

    // 筛选待支付的订单
    private void getWait(ArrayList list) {
        // Orders are appended, and the casts assume every element is an Order once the String
        // check has passed.
        for (int i = 0; i < list.size(); i++) {
            Order order = (Order) list.get(i);
            if (order.getSts().equals("PP_DZF")) {
                arrayListWait.add(order);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_view);
        // setUi writes to listView, which initView assigns, so the reply must be handled after
        // initView has run.
        sendToServer();
        initView();
    }

    // 联网，获得订单列表
    private void sendToServer() {

        String reqUrl = APIContants.API_BASE + "order/hotel/order_hotel_search.jsp?";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        memberId = SharePreferencesUtil.getLoginUserMemberId(getApplicationContext());
        hashMap.put("memberId",memberId);
        hashMap.put("source", APIContants.PARAM_SOURCE);
        ThreadManger.exeTask(this, 11, hashMap, reqUrl);
    }

    private void setUi() {
        // The pay-pending list is the one shown first after a reply.
        MyAdapter adapter = new MyAdapter(this, arrayListWait);
        listView.setAdapter(adapter);
    }

    private void initView() {
        initTopView();
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns MyAdapter.getItem, which is the order code rather than
                // the Order, hence the String cast.
                String code = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
                finish();
            }
        });
        
        order_all = (Button) findViewById(R.id.tab_order_all);
        order_all.setOnClickListener(this);
        order_succ = (Button) findViewById(R.id.tab_order_succ);
        order_succ.setOnClickListener(this);
        order_wait = (Button) findViewById(R.id.tab_order_wait);
        order_wait.setOnClickListener(this);
    }

    // 初始化顶部
    private void initTopView() {
        findViewById(R.id.back).setVisibility(View.GONE);
        TextView navi = (TextView) findViewById(R.id.navi);
        navi.setText("我的酒店订单");
        findViewById(R.id.right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 待支付
            case R.id.tab_order_wait: {
                // Each tab builds a fresh adapter over its list rather than changing the data
                // behind the current one.
                adapter = new MyAdapter(this, arrayListWait);
                listView.setAdapter(adapter);
                order_all.setBackgroundResource(R.drawable.reg_normal);
                order_wait.setBackgroundResource(R.drawable.login_press);// 点击变色
                order_wait.setTextColor(getResources().getColor(R.color.white));
                order_all.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));// 点击变黑色
                break;
            }
            // 预订成功
            case R.id.tab_order_succ: {
                adapter = new MyAdapter(this, arrayListSucc);
                listView.setAdapter(adapter);
                break;
            }
            // 全部订单
            case R.id.tab_order_all: {
                // Before the reply arrives, arrayList is null, and getCount turns that into an
                // empty list.
                adapter = new MyAdapter(this, arrayList);
                listView.setAdapter(adapter);
                order_all.setBackgroundResource(R.drawable.reg_press);
                order_wait.setBackgroundResource(R.drawable.login_normal);
                order_all.setTextColor(getResources().getColor(R.color.white));
                order_wait.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));
                break;
            }
        }
    }
    
    private void switeResum(int id) {
        order_all.setBackgroundResource(R.drawable.reg_normal);
        order_succ.setBackgroundResource(R.drawable.order_succ_selector);
        order_wait.setBackgroundResource(R.drawable.login_normal);
        switch (id) {
            case R.id.tab_order_wait: {
                order_wait.setBackgroundResource(R.drawable.reg_press);// 点击变色
                order_wait.setTextColor(getResources().getColor(R.color.white));
                order_succ.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));// 点击变黑色
                order_all.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));
                break;
            }
            case R.id.tab_order_succ: {
                order_succ.setBackgroundResource(R.drawable.order_succ_press);// 点击变色
                order_succ.setTextColor(getResources().getColor(R.color.white));
                order_all.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));
                order_wait.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));
                break;
            }
            case R.id.tab_order_all: {
                order_all.setBackgroundResource(R.drawable.login_press);// 点击变色
                order_all.setTextColor(getResources().getColor(R.color.white));
                order_succ.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));// 点击变黑色
                order_wait.setTextColor(getResources().getColor(R.color.tab_btn_font_gray));
                break;
            }
        }
    }

    // 订单列表适配器
    class MyAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Order> arrayList;

        public MyAdapter(Context context, ArrayList<Order> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows.
            return arrayList != null && arrayList.size() > 0 ? arrayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the order code, which the item click listener reads.
            return arrayList.get(position).getCode();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused: a new row is inflated only when no recycled view is given, and the
            // holder stored in its tag saves the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.order_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.status = (TextView) convertView.findViewById(R.id.status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Order order = arrayList.get(position);
            viewHolder.name.setText(order.getHname());
            // Putting the name view in the selected state is what a TextView set to marquee needs
            // before it scrolls.
            viewHolder.name.setSelected(true);
            viewHolder.price.setText("￥" + order.getTotalMoney());
            viewHolder.date.setText(order.getIdate() + "入住");
            viewHolder.status.setText(order.getStsValue());
            return convertView;
        }

        class ViewHolder {
            TextView name, price, date, status;
        }
    }

    private int getResourceId(String stsCode) {
        int resourceId = 0;
        if ("XD".equals(stsCode) || "SP_DQR".equals(stsCode)) {
            resourceId = R.drawable.order_no_pay;
        } else if ("YQR".equals(stsCode) || "LD".equals(stsCode) || "DQR".equals(stsCode) || "SP_YQR".equals(stsCode)) {
            resourceId = R.drawable.order_suc;
        } else {
            resourceId = R.drawable.order_cancel;
        }
        return resourceId;
    }

    // 点击返回键返回主界面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the main screen and finishes this one; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键退出
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }
}
