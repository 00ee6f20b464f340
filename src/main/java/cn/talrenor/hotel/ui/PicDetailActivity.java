/*
 * Shows a hotel's mid-size images in a horizontal gallery under its name, with one button that
 * either books or calls. onCreate reads the hotel and stay dates from the launching intent, then
 * builds the header, gallery and button. The label chosen in initView is what onClick checks
 * later: "预订" opens BookDetailActivity with the same three extras, and otherwise the hotel's phone
 * is dialed. ImageAdapter binds each Image path to a recycled row and fills it from
 * AsyncImageLoader's return value or its callback.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.AsyncImageLoader;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.Image;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;

/****
 * 大图
 * 
 */
public class PicDetailActivity extends BaseActivity implements View.OnClickListener {
	Gallery switcher ;
	Hotel  hotel ;
	TextView book ;
	Intent intent ;
	String in_date ;
	String  out_date ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_detail_view);
		// Must run before initView, which reads hotel and its fields.
		getDataFromIntent();
		initView();
		
	}

	private void getDataFromIntent() {
		hotel  = (Hotel) getIntent().getSerializableExtra("hotel") ;
		in_date = getIntent().getStringExtra("in_date"); 
		out_date = getIntent().getStringExtra("out_date");
	}

	private void initView() {
		initTop();
		switcher = (Gallery)findViewById(R.id.switcher);
		// Without a hotel or image list the gallery gets no adapter and stays empty.
		if(hotel != null && hotel.getMidImages() != null){
			switcher.setAdapter(new ImageAdapter(this,hotel.getMidImages()));
		}
		TextView hotel_name = (TextView) findViewById(R.id.hotel_name);
		hotel_name.setText(hotel.getHotelName()); 
		book = (TextView) findViewById(R.id.book);
		book.setOnClickListener(this);
		
		String priceStr = hotel.getPrice();
		// A price counts as missing when null, empty or the literal text "null", so a price of
		// "null" gives the phone-inquiry label.
		if(priceStr== null || "".equals(priceStr) ||("null").equals(priceStr) ){
			book.setText("电话咨询");
		}else{
			book.setText("预订");
		}
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.book:
			// The branch is keyed on the text set in initView, so both strings must change
			// together.
			if(book.getText().toString().equals("预订")){
			 intent = new Intent(this ,BookDetailActivity.class) ;
			intent.putExtra("hotel" , hotel);
			intent.putExtra("in_date" ,in_date  );
			intent.putExtra("out_date", out_date);
			startActivity(intent); 
			}else{
				// With no phone number this click does nothing.
				if(hotel.getPhone()!= null && !"".equals(hotel.getPhone())){
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("tel:" + hotel.getPhone()));
					startActivity(intent);
				}
			}
			break;
		case R.id.back:
			finish() ;
			break ;
		}
		
	}
	
	private void initTop() {
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView navi = (TextView) findViewById(R.id.navi);
		navi.setText("酒店图片");

		TextView right = (TextView) findViewById(R.id.right);
		// The shared header's right button is hidden on this screen.
		right.setVisibility(View.GONE);
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		ArrayList<Image> arrayList ;

		public ImageAdapter(Context context ,ArrayList<Image>  arrayList) { 
			mContext = context;
			this.arrayList = arrayList ;
		
		}

		public int getCount() {
			return  arrayList.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the Image, so callers must index arrayList
			// themselves.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			if(convertView == null){
				holder = new ViewHolder();
				// The cast needs the context to be an Activity; it is this screen here.
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.image_detail, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.progressBar =  convertView.findViewById(R.id.progressBar);
				holder.image_lay =  convertView.findViewById(R.id.image_lay);
				convertView.setTag(holder);	
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Image image = arrayList.get(position);
			String path = image.getPath(); 
			// Spaces are encoded so the path works as a URL, e.g. "a b.jpg" becomes "a%20b.jpg",
			// and the encoded form is also the tag.
			if(path.contains(" ")){
				path = path.replace(" ", "%20");
			}
			// The tag records the path this recycled row now shows, so the callback below ignores
			// a late image meant for an earlier position.
			holder.imageView.setTag(path);
			final ViewHolder holder2 = holder ;
			Bitmap bitmap = AsyncImageLoader.loadDrawable(path, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if(imageDrawable!= null && imageUrl.equals(holder2.imageView.getTag())){
						holder2.imageView.setImageBitmap(imageDrawable);
						holder2.image_lay.setVisibility(View.VISIBLE);
						holder2.progressBar.setVisibility(View.GONE);
					}
				}
			});
			// A non-null result is shown at once; otherwise the progress bar stays until the
			// callback supplies the image.
			if(bitmap != null){
				holder.imageView.setImageBitmap(bitmap);
				holder.image_lay.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			}else{
				holder.image_lay.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			return convertView; 
		}

		class ViewHolder {
			ImageView imageView;
			View progressBar;
			View image_lay;
		}
	}
}
