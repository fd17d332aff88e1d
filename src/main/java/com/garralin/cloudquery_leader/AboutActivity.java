/*
 * Shows the app's icon and name, a region-specific text with its divider, a row that opens
 * VersionActivity, and a URL text that is copied to the clipboard when tapped. onCreate builds the
 * views, then registers a receiver for the "region.change" action. The receiver, onResume and
 * onPause share the isResume and isReceive flags. A region change that arrives while the screen is
 * in front updates the region text at once; one that arrives while paused is applied on the next
 * resume. The receiver is unregistered in onDestroy.
 */
package com.garralin.cloudquery_leader;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.util.AppInfoUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
	// 关于的图标
	private ImageView iconImageView;
	// 关于的名称
	private TextView appNameTextView;
	// 关于的吉林区域
	private TextView jilinTextView;

	private View jilinDivider;

	// 管于的版本点击栏
	private View versionContainer;
	// 关于的URL地址
	private TextView urlTextView;
	// 区域变更广播接收器
	private RegionChangeReceiver regionChangeReceiver;
	// 记录当前Activity是否Resume
	private boolean isResume = false;
	// 记录是否收到区域变化的广播
	private boolean isReceive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(getResources().getText(R.string.title_setting_about));
		initUI();
		initBroadcast();
	}

	/**
	 * <br>
	 * 功能简述:控制吉林文字显示隐藏 <br>
	 */
	private void updateJilinVisibility() {
		// Starts hidden. The text and its divider get the same flag, so they appear or vanish
		// together.
		int flag = View.GONE;
		if (Common.isJilinUser(mContext)) {
			flag = View.VISIBLE;
		}
		jilinTextView.setVisibility(flag);
		jilinDivider.setVisibility(flag);
	}

	/**
	 * <br>
	 * 功能简述:取消区域变更广播接收器 <br>
	 */
	private void unregisterRegionReceiver() {
		// The null check and the reset to null turn a second call into a no-op. Without them,
		// unregistering an already removed receiver throws IllegalArgumentException.
		if (regionChangeReceiver != null) {
			unregisterReceiver(regionChangeReceiver);
			regionChangeReceiver = null;
		}
	}

	/**
	 * <br>
	 * 功能简述:注册区域变更广播接收器 <br>
	 */
	private void initBroadcast() {
		// onReceive refreshes views that initUI looks up, so onCreate calls this method after
		// initUI.
		regionChangeReceiver = new RegionChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("region.change");
		mContext.registerReceiver(regionChangeReceiver, intentFilter);
	}

	/**
	 * <br>
	 * 功能简述:初始化组件 <br>
	 */
	private void initUI() {
		iconImageView = (ImageView) findViewById(R.id.aboutimage);
		appNameTextView = (TextView) findViewById(R.id.about_name_text);
		jilinTextView = (TextView) findViewById(R.id.about_jilin_text);
		jilinDivider = findViewById(R.id.about_jilin_div);
		versionContainer = findViewById(R.id.aboutversionContainer);
		urlTextView = (TextView) findViewById(R.id.about_url_text);
		// If reading the app icon throws, the bundled logo drawable is shown instead.
		try {
			Drawable d = AppInfoUtil.getAppIcon(this);
			iconImageView.setImageDrawable(d);
		} catch (Exception e) {
			iconImageView.setImageResource(R.drawable.logo);
		}
		// If reading the app name throws, the name view shows empty text.
		try {
			String name = AppInfoUtil.getAppName(this);
			appNameTextView.setText(name);
		} catch (Exception e) {
			appNameTextView.setText("");
		}
		// 判断区域状态显示吉林内容
		updateJilinVisibility();

		versionContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VersionActivity.class);
				startActivity(intent);
			}
		});

		urlTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE); 
				// Copies whatever text the URL view currently shows, as plain text with no label,
				// then confirms with a toast.
				cmb.setPrimaryClip(ClipData.newPlainText(null,urlTextView.getText()));
				ToastUtil.showMsg(mContext, "已将地址复制到粘贴板");
			}
		});
	}

	// 当前activity退出时，销毁广播接收器
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterRegionReceiver();
	}

	/**
	 * <br>
	 * 功能简述:区域变更广播接收器，用于接收区域变更时触发相应操作 <br>
	 */
	private class RegionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set first. If the screen is paused, onResume picks the change up later;
			// if it is resumed, the refresh runs now and the flag is cleared.
			isReceive = true;
			if (AboutActivity.this.isResume) {
				// 刷新吉林显示操作
				updateJilinVisibility();
				isReceive = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AboutActivity.this.isResume = true;
		// Applies a change that arrived while paused, for example while VersionActivity was on
		// top. The flag is then cleared so the refresh runs only once.
		if (isReceive) {
			// 刷新吉林显示操作
			updateJilinVisibility();
			isReceive = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on, broadcasts only set isReceive, and the refresh is deferred to onResume.
		AboutActivity.this.isResume = false;

	}

}
