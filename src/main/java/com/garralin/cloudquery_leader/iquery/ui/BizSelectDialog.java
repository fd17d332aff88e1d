/*
 * Shows a popup with no title bar, headed 请选择任务, that lets the user pick one task from a list and
 * hands it back through OnChoiceDialogListener. The caller constructs it with the tasks, sets a
 * listener with setOnChoiceDialogListener, may size it with setSizeRatio or setWidthRatio, then
 * shows it. onCreate wires an inner adapter over the same configTasks list, so each clicked
 * position is also an index into that list.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.List;

/**
 * 业务选择view
 */
public class BizSelectDialog extends Dialog {
	private final Context context;
	private OnChoiceDialogListener choiceListener;
	/**
	 * Shared by the adapter and the click handler; null is shown as an empty list.
	 */
	private final List<LownerConfigInfo> configTasks;

	// 构造方法
	public BizSelectDialog(Context context, List<LownerConfigInfo> configTasks) {
		super(context);
		// Done before onCreate, because window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.configTasks = configTasks;
	}

	/**
	 * 设置宽高,根据屏幕百分比
	 * 
	 * @param widthPercent
	 * @param heightPercent
	 */
	public void setSizeRatio(Double widthPercent, Double heightPercent) {
		Window win = getWindow();
		// Needs an Activity context for its window manager; any other context fails at this cast.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.height = (int) (display.getHeight() * heightPercent);
		lp.width = (int) (display.getWidth() * widthPercent);
		win.setAttributes(lp);
	}

	/**
	 * 设置宽度,根据屏幕百分比
	 * 
	 * @param widthPercent
	 */
	public void setWidthRatio(Double widthPercent) {
		Window win = getWindow();
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Only the width changes and the window keeps its existing height: 0.9 on a 1080 px wide
		// display gives 972.
		lp.width = (int) (display.getWidth() * widthPercent);
		win.setAttributes(lp);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dlg_overlay);
		// Color 0 is fully transparent, leaving only the dlg_overlay layout's own background
		// visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		TextView tvTitle = (TextView) findViewById(R.id.dlg_logoff_btn_cancel);
		tvTitle.setText("请选择任务");

		// 设置listView内容
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new BizSelectAreaAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog closes first, then the listener gets the task at the clicked
				// position; a listener must be set before any row is tapped.
				BizSelectDialog.this.dismiss();
				choiceListener.choice(configTasks.get(position));
			}
		});

	}

	/**
	 * 设置选择任务回调
	 * 
	 * @param listener
	 */
	public void setOnChoiceDialogListener(OnChoiceDialogListener listener) {
		this.choiceListener = listener;
	}

	/**
	 * 选择任务的回调接口
	 */
	public interface OnChoiceDialogListener {
		public void choice(LownerConfigInfo selectRegion);
	}

	/**
	 * 任务列表适配器
	 */
	private class BizSelectAreaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Gives zero rows when the list is null, so the click handler is never reached with a
			// null list.
			return configTasks == null ? 0 : configTasks.size();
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
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_areasel, null);
			TextView tvItem = (TextView) view.findViewById(R.id.item_areasel_tv);
			tvItem.setMaxLines(1);
			tvItem.setEllipsize(TextUtils.TruncateAt.END);
			tvItem.setTextSize(18);
			// One line of 18sp text per row, the task's configTaskName, ended with an ellipsis
			// when too long.
			tvItem.setText(configTasks.get(position).configTaskName);
			return view;
		}
	}

}
