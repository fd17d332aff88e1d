/*
 * Shows pictures full-screen in a ViewPager; the "tag" extra picks the source. For tags 1 to 4 the
 * list comes from the application's getPics, and the pager opens at the "pos" extra.
 * PicPagerAdapter builds each page around a PhotoView and loads it with Glide from the image
 * source, then the in-memory bytes, then the fallback source, then a default icon. Tags 0, 2 and 4
 * hide the delete and close buttons; otherwise delete removes the current item, broadcasts
 * "pic.xx" and closes. The activity is registered with ActivityCollector from onCreate until
 * onDestroy.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.entity.AttchBean;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PicShowActivity extends Activity {
	/**
	 * -1 when the extra is absent; it controls both where the list comes from and how many pages
	 * getCount reports.
	 */
	private int tag = -1; // 图片来源类型
	/**
	 * Only read by instantiateItem when tag is 0: bytes are used when present, otherwise
	 * attachment URLs.
	 */
	private List<byte[]> byteImages = new ArrayList<byte[]>();
	private List<AttchBean> attachments = new ArrayList<>();
	private ViewPager viewPager;
	/**
	 * Set from application.getPics() for tags 1 to 4 and left null for every other tag.
	 */
	private List<QuestionAnswerPic> pics;
	private Dialog progressDialog;
	private int position;
	private View closeView;
	private ImageView deleteBtn;
	private ImageView closeBtn;
	/**
	 * Only set for tag 3; when true, getCount leaves out the last list item.
	 */
	private boolean containsFlag;
	private PicPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_pic_show);

		SurveyApp ivs_app = (SurveyApp) getApplication();

		tag = getIntent().getIntExtra("tag", -1);
		// Defaults to the first page.
		position = getIntent().getIntExtra("pos", 0);
		SurveyApp application = (SurveyApp) this.getApplication();
		switch (tag) {
		case 0:
			break;
		case 1:
		case 2:
			pics = application.getPics();
			break;
		case 3:
			pics = application.getPics();
			containsFlag = getIntent().getBooleanExtra("isContain", false);
			break;
		case 4:
			pics = application.getPics();
			break;
		case 5:
			break;
		default:
			break;
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		closeView = findViewById(R.id.pic_show_bottom_view);
		progressDialog = ProgressDilogUtil.getProgressDialog(PicShowActivity.this);
		progressDialog.setTitle("请稍后...");
		deleteBtn = (ImageView) findViewById(R.id.pic_show_delete_btn);
		closeBtn = (ImageView) findViewById(R.id.pic_show_close_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pics != null) {
					// Removes by the pager's current index. pics is null for tags outside 1 to 4,
					// so only the broadcast and finish happen then.
					pics.remove(viewPager.getCurrentItem());
				}
				// Sent with action "pic.xx" whether or not anything was removed.
				sendBroadcast(new Intent("pic.xx"));
				finish();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (tag == 0 || tag == 2 || tag == 4) {
			deleteBtn.setVisibility(View.GONE);
			closeBtn.setVisibility(View.GONE);
		}
		if(tag == 4){
			String type = getIntent().getStringExtra("landtype");
		}
		// The trend view is hidden for every tag.
		findViewById(R.id.trend_view).setVisibility(View.GONE);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new PicPagerAdapter();
		viewPager.setAdapter(adapter);
		// Set after the adapter is attached; ViewPager clamps a position beyond the page count to
		// the last page.
		viewPager.setCurrentItem(position);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	class PicPagerAdapter extends PagerAdapter {
		List<View> views = new ArrayList<>();

		PicPagerAdapter() {

		}

		@Override
		public int getCount() {
			// The count follows the list size, except tag 3 with containsFlag: five pictures give
			// four pages and the last is never shown. Tags 0 and 5, and unknown tags, give no
			// pages.
			switch (tag) {
			case 0:
				return 0;
			case 1:
				return pics.size() != 0 ? pics.size() : 0;
			case 2:
			case 4:
				return pics.size();
			case 3:
				if (containsFlag) {
					return pics.size() != 0 ? pics.size() - 1 : 0;
				} else {
					return pics.size() != 0 ? pics.size() : 0;
				}
			case 5:
				return 0;
			default:
				return 0;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager rebuild every page whenever notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent and added to the container below, so it is attached
			// exactly once.
			View view = LayoutInflater.from(container.getContext()).inflate(
					R.layout.pic_show_item_layout, null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
			RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.preview_progressbar_layout);
			TextView resetTv = (TextView) view.findViewById(R.id.preview_reload_text);
			TextView progressTv = (TextView) view.findViewById(R.id.preview_progress_text);
			// FIT_CENTER shows the whole image scaled to fit before any pinch zoom.
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			if (tag == 0) {
				if (byteImages == null || byteImages.size() == 0) {
					Glide.with(PicShowActivity.this).load(attachments.get(position).getUrl()).into(photoView);
				} else {
					Glide.with(PicShowActivity.this).asBitmap().load(byteImages.get(position)).into(photoView);
				}

			} else if (tag == 1 || tag == 2
					|| (tag == 3) || tag == 4) {
				// A non-empty image source wins; bytes are used only when it is empty, and a null
				// or zero-length byte array falls through to the fallback source.
				if(!TextUtils.isEmpty(pics.get(position).getImageSource())){
					Glide.with(PicShowActivity.this).load(pics.get(position).getImageSource()).apply(new RequestOptions().error(R.mipmap.icon_default)).into(photoView);
				} else {
					if (pics.get(position).getImageBytes() != null && pics.get(position).getImageBytes().length > 0) {
						Glide.with(PicShowActivity.this).asBitmap().load(pics.get(position).getImageBytes()).apply(new RequestOptions().error(R.mipmap.icon_default)).into(photoView);
					} else {
						if(!TextUtils.isEmpty(pics.get(position).getFallbackImageSource())){
							Glide.with(PicShowActivity.this).load(pics.get(position).getFallbackImageSource()).apply(new RequestOptions().error(R.mipmap.icon_default)).into(photoView);
						} else {
							// With no source, bytes or fallback, the default icon itself is
							// loaded.
							Glide.with(PicShowActivity.this).load(R.mipmap.icon_default).apply(new RequestOptions().error(R.mipmap.icon_default)).into(photoView);
						}
					}
				}
			} 
			// The inflated view is both added to the pager and returned as the page key, which
			// isViewFromObject matches by identity.
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Removes the same view that instantiateItem added, since the key object is the view.
			collection.removeView((View) view);
		}

	}
}
