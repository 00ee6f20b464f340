/*
 * Shows a list of announcements received through the launching Intent under the "noticeList"
 * extra. onCreate first converts the Notice list into maps with "title" and "url" keys, held in
 * noticeMapList. It then builds the list view, whose adapter reads those maps. Rows with a
 * non-empty url get a clickable "查看详情" link, with the logged-in member id appended as a query
 * parameter when one is stored.
 */
package cn.talrenor.hotel.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.Notice;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告
 * */
public class NoticeActivity extends BaseActivity{

    ArrayList<Notice> noticeList = null;
    ArrayList<Map<String, Object>> noticeMapList = null;
    ListView noticeListView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The map data must exist before initView sets the adapter, because the adapter is never
       // told when noticeMapList changes.
       setContentView(R.layout.notice);
       getDataFromIntent();
       initView();
    }

    private void initView() {
        findViewById(R.id.right).setVisibility(View.GONE);
        TextView navi = (TextView) findViewById(R.id.navi);
        navi.setText("公告");
        noticeListView = (ListView)findViewById(R.id.notice_list);
        MyAdapter adapter = new MyAdapter(this);
        noticeListView.setAdapter(adapter);
    }
    
    /**
     * When the extra is null or empty, noticeMapList is left untouched and so stays null; getCount
     * turns that into an empty list. A missing or empty url is stored as "" so getView can test
     * every row the same way.
     */
    private List<Map<String, Object>> getMapData() {
        if (noticeList != null && noticeList.size() > 0 ) {
            noticeMapList = new ArrayList<Map<String,Object>>();
            for (Notice notice : noticeList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", notice.getTitle());
                String url = notice.getUrl();
                if (! StringUtil.isEmpty(url)) {
                    map.put("url", url);
                } else {
                    map.put("url", "");
                }
                noticeMapList.add(map);
            }
        }
        return noticeMapList;
    }
    
    @SuppressWarnings("unchecked")
    private void getDataFromIntent() {
        // The cast is unchecked; a missing extra yields null, which getMapData treats as no
        // notices.
        noticeList = (ArrayList<Notice>) getIntent().getSerializableExtra("noticeList");
        getMapData();
    }
    
    public final class ViewHolder {
        public TextView notice_title;
        public TextView notice_url;
    }
    
    /**
     * Adapter over the activity's noticeMapList that reuses row views through ViewHolder tags.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // 没有公告时列表为空
            return noticeMapList == null ? 0 : noticeMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.notice_list_item, null);
                holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
                holder.notice_url = (TextView) convertView.findViewById(R.id.notice_url);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position indexes noticeMapList directly, which matches the row count from getCount.
            holder.notice_title.setText((String) noticeMapList.get(position).get("title"));
            String url = (String) noticeMapList.get(position).get("url");
            if (!StringUtil.isEmpty(url)) {
                // The member id is read from shared preferences on each bind, so a login change
                // shows up as rows are redrawn.
                String memberId = SharePreferencesUtil.getLoginUserMemberId(getApplicationContext());
                if(StringUtil.isNotEmpty(memberId) && memberId != null&& !"".equals(memberId) && !"null".equals(memberId)){
                    // The separator depends on whether the url already has a query part:
                    // "page?id=5" becomes "page?id=5&memberId=42", while "page" becomes
                    // "page?memberId=42".
                    if (url.contains("?")) {
                        url = url+"&memberId="+memberId;
                    }else{
                        url = url+"?memberId="+memberId;
                    }
                }
                LogUtil.printInfo("url链接"+url);
                String htmlLinkText="<a href=" + url + "><u>查看详情</u></a>";
                holder.notice_url.setText(Html.fromHtml(htmlLinkText));
                // Html.fromHtml turns the anchor into a URL span, and LinkMovementMethod is what
                // lets a tap on that span open it.
                holder.notice_url.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.notice_url.setText(""); // 复用的行不留上一条公告的链接
            }
            return convertView;
        }
    }
}
