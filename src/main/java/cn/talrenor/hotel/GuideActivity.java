/*
 * Shows a swipeable guide of full-screen pages and hands off to MainActivity once the user swipes
 * to page index 2. onCreate inflates the layout and starts a worker thread whose only job is to
 * post a message with "rmsg" set to "1" to MyHandler. That handler was created on the main thread,
 * so it builds one GridView page per drawable in list and binds both the page indicator and
 * DataLoading to the ScrollLayout. The back key is swallowed, so the guide is left only by swiping
 * forward.
 */
package cn.talrenor.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.wiget.BaseActivity;
import cn.talrenor.hotel.wiget.PageControlView;
import cn.talrenor.hotel.wiget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{
	
	private Context mContext;
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;
	private DataLoading dataLoad;
	public MyHandler myHandler;
	public int n = 0;
	// 每一屏的背景图片
	List<Drawable> list = null;
	
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("position=" + position);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.guide_view);
		
		list = new ArrayList<Drawable>();
		
		 dataLoad= new DataLoading();
		 mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		 // Created here on the main thread, so its messages run on the UI thread, where adding
		 // views to mScrollLayout is allowed; the worker thread must not start before this
		 // assignment.
		 myHandler = new MyHandler(this,1);
		 MyThread m = new MyThread();
		 Thread t = new Thread(m);
		 t.start();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	class DataLoading{

        public void bindScrollViewGroup(ScrollLayout scrollViewGroup) { 
            scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {

			@Override
			public void onScreenChange(int currentIndex) {
				LogUtil.printInfo("当前页"+currentIndex);
                    generatePageControl(currentIndex);
			}
                });
            
       }

        private void generatePageControl(int currentIndex) { 
          // Only index 2 triggers the hand-off; finish() removes the guide, so backing out of
          // MainActivity does not return here.
          if(currentIndex==2){
        	  Intent intent = new Intent();  
        		intent.setClass(getApplicationContext(), MainActivity.class);
        		startActivity(intent);
        		finish();
          }
       }

   }
	class MyHandler extends Handler {
		private GuideActivity mContext;

		public MyHandler(Context conn, int what) {
			mContext = (GuideActivity) conn;
		}

		public MyHandler(Looper looper) {
			super(looper);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String rmsg = msg.getData().getString("rmsg");
			// Pages are added only when the message carries "1"; the indicator and the screen
			// listener are bound after the loop, once every page has been added.
			if ("1".equals(rmsg)) {
				/**按背景图数量动态添加屏幕**/
				int pageNo = list.size();
				for(int i=0;i<pageNo;i++){
					GridView appPage = new GridView(mContext);
					appPage.setBackgroundDrawable(list.get(i));
					mScrollLayout.addView(appPage); 
				}
				pageControl = (PageControlView)findViewById(R.id.pageControl); 
			    pageControl.bindScrollViewGroup(mScrollLayout);
			    dataLoad.bindScrollViewGroup(mScrollLayout); 
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	class MyThread implements Runnable {
		public MyThread() {
		}

		public void run() {

			String msglist="1";
			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("rmsg", msglist);
			msg.setData(b);
			myHandler.sendMessage(msg);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = false;
		// Returning true consumes back, so it neither finishes the guide nor reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
			rst = true;
		}
		else {
			rst = super.onKeyDown(keyCode, event);
		}
		return rst;
	}
	
}
