/*
 * Shows the company's "about" details. onCreate binds the views, then sends one request whose
 * result comes back in onCallbackFromThread. A usable result is stored in aboutInfo and copied
 * into the views. aboutInfo stays null until then, so tapping the phone row does nothing before
 * data arrives.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AboutInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @todo 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener,
        ThreadCallBack {

    private TextView titleView;
    private TextView versionView;
    private TextView nameView;
    private TextView websiteView;
    private TextView addressView;
    private TextView phoneView;

    private AboutInfo aboutInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);
        initView();
        // initView must run first, because setUi writes into the view fields that initView
        // assigns.
        getDataFromServer();
    }

    private void getDataFromServer() {

        String reqUrl = APIContants.API_BASE + "common/about.jsp";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("source", APIContants.PARAM_SOURCE);
        // This activity is passed as the callback, so the outcome is delivered to
        // onCallbackFromThread.
        ThreadManger.exeTask(this, 16, map, reqUrl);

    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_phone_text_view:
                if (aboutInfo == null) { // 资料未取到时没有可拨的号码
                    break;
                }
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call; for example, a phone of 12345 becomes tel:12345.
                Intent it = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse("tel:" + aboutInfo.getPhone());
                it.setData(data);
                startActivity(it);
                break;

            default:
                break;
        }
    }

    private void initView() {
        // The shared title bar's right-hand control has no use on this screen, so it is hidden.
        findViewById(R.id.right).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.navi);
        titleView.setText("关于我们");
        versionView = (TextView) findViewById(R.id.version_text_view);
        nameView = (TextView) findViewById(R.id.company_name_text_view);
        websiteView = (TextView) findViewById(R.id.company_website_text_view);
        addressView = (TextView) findViewById(R.id.company_address_text_view);
        phoneView = (TextView) findViewById(R.id.company_phone_text_view);
        phoneView.setOnClickListener(this);
    }

    @Override
    public void onCallbackFromThread(final ResultData resultData) {
        if (resultData == null || resultData.getArrayList() == null) {
            // 网络错误
            Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (resultData.getArrayList().get(0) instanceof String) {
                // 网络错误提示
                Toast.makeText(this, resultData.getArrayList().get(0).toString(),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                ArrayList<Object> list = (ArrayList<Object>) resultData
                        .getArrayList();
                // Only the first element is read. If it is neither a String nor an AboutInfo,
                // nothing is shown and aboutInfo keeps its earlier value.
                if (list.size() > 0 && (list.get(0) instanceof AboutInfo)) {
                    aboutInfo = (AboutInfo) list.get(0);
                    setUi();
                }
            }
        }
    }

    private void setUi() {
        // The version shown is the app's own constant, not a value from the server.
        versionView.setText(APIContants.VERSION);
        nameView.setText(aboutInfo.getName());
        websiteView.setText(aboutInfo.getWebsite());
        addressView.setText(aboutInfo.getAddress());
        // The tap hint is added only to the displayed text; onClick dials the raw number from
        // aboutInfo.
        phoneView.setText(aboutInfo.getPhone() + "(点击拨打)");
    }
}
