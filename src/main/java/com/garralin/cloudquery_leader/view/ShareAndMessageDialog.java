/*
 * Configurable message dialog with a title text styled by a numeric type, an editable content
 * field, and up to two buttons. Callers set texts, highlights, gravity and size flags before the
 * dialog is first shown, because onCreate reads them once. Type 4 colors the first occurrence of
 * each highlight string, null button texts hide their buttons, and -1 height flags switch the
 * title or button row to a fixed 49 dp. The buttons never dismiss the dialog themselves; they hand
 * the dialog (and, for confirm, the edited text) to OnDialogListener.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.cloudquery_leader.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAndMessageDialog extends Dialog {
	private final Context context;
	private final int type;
	private String confirmText = "确定";
	private String cancelText = "取消";
	private final String content;
	private List<String> highlights = null;
	/**
	 * In onCreate only -1 has an effect, fixing the title to 49 dp with zero weight; other values
	 * leave the layout as inflated.
	 */
	private float titleHeight = 0f;
	private float operateHeight = 0f;
	private EditText contentEdit;
	/**
	 * -1 means keep the layout's own gravity for the content field.
	 */
	private int gravity = -1;
	private OnDialogListener dialogListener;//dialog监听接口

	public ShareAndMessageDialog(Context context, String content, int type) {
		super(context);
		// 设置窗口显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.content = content;
		this.type = type;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	/**
	 * Empty or null strings are ignored. The list is copied before adding, so a list passed to
	 * setHighlights is not changed.
	 */
	public void addHighlight(String highlight) {
		if (TextUtils.isEmpty(highlight)) {
			return;
		}
		highlights = highlights == null ? new ArrayList<>() : new ArrayList<>(highlights);
		highlights.add(highlight);
	}

	/**
	 * Stores the caller's list as given; null clears all highlights.
	 */
	public void setHighlights(List<String> highlights) {
		this.highlights = highlights;
	}

	public void setOperateHeight(float height) {
		operateHeight = height;
	}

	/**
	 * Passing null hides that button, and passing null for both also hides the button divider.
	 */
	public void setButtonTexts(String cancelText, String confirmText) {
		this.cancelText = cancelText;
		this.confirmText = confirmText;
	}

	public void setTitleHeight(float height) {
		titleHeight = height;
	}

	//设置dialog宽度,高度
	public void setDialogSize(Double width,Double height) {
		Window window = getWindow();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		// On a pad each requested fraction is scaled by 0.6, e.g. width 0.8 on a 2000 px display
		// gives 960 instead of 1600.
		if(DeviceUtil.isPad(context)){
			lp.height = (int) (display.getHeight() * height *0.6);
			lp.width = (int) (display.getWidth() * width *0.6);
		}else{
			lp.height = (int) (display.getHeight() * height);
			lp.width = (int) (display.getWidth() * width);
		}
		window.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_share_and_message);
		View btnLayout = findViewById(R.id.dlg_logoff_operate);
		TextView okBtn = (TextView) findViewById(R.id.dlg_logoff_btn_ok);
		TextView cancelBtn = (TextView) findViewById(R.id.dlg_logoff_btn_cancel);
		View btnDivider = findViewById(R.id.dlg_logoff_operate_divider);
		TextView textView = findViewById(R.id.tv_title);
		View dividerView = findViewById(R.id.title_divider);
		contentEdit = findViewById(R.id.et_content);
		LinearLayout llContent = findViewById(R.id.ll_content);
		if (type == 1) {
			// 警告
			textView.setTextColor(Color.parseColor("#FF6A4D"));
			textView.setText(content);
		}
		else if (type == 3) {
			textView.setText(content);
		}
		else if (type == 4 && content != null) {
			// 富文本
			SpannableString spannableString = new SpannableString(content);
			if (highlights != null) {
				for (String highlight : highlights) {
					// indexOf searches from the start, so only the first occurrence of each
					// highlight is colored; e.g. "ab ab" with "ab" colors characters 0 to 2.
					if (content.indexOf(highlight) != -1) {
						spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), content.indexOf(highlight), content.indexOf(highlight) + highlight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
			textView.setText(spannableString);
		}
		else if (type == 6) {
			// 分享提示
			textView.setTextColor(Color.parseColor("#ff2f86fa"));
			textView.setText(content);
		} else {
			textView.setTextColor(Color.parseColor("#ff222222"));
			// 普通提示
			textView.setText(content);
		}
		// Null content hides both the title and its divider.
		if (content == null) {
			textView.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			if (titleHeight == -1f) {
				// The cast assumes the title sits in a LinearLayout; zero weight lets the fixed 49
				// dp height take effect.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
				params.height = DensityUtil.dip2px(context, 49);
				params.weight = 0;
				textView.setLayoutParams(params);
			}
		}

		if (gravity != -1)
			contentEdit.setGravity(gravity);

		if (confirmText == null && cancelText == null) {
			btnDivider.setVisibility(View.GONE);
		} else {
			btnDivider.setVisibility(View.VISIBLE);
			if (operateHeight == -1f) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLayout.getLayoutParams();
				params.height = DensityUtil.dip2px(context, 49);
				params.weight = 0;
				btnLayout.setLayoutParams(params);
			}

			if (confirmText == null) {
				okBtn.setVisibility(View.GONE);
			} else {
				okBtn.setVisibility(View.VISIBLE);
				okBtn.setText(confirmText);
			}
			if (cancelText == null) {
				cancelBtn.setVisibility(View.GONE);
			} else {
				cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setText(cancelText);
			}
		}

		// Confirm sends the current content text and leaves dismissing to the listener.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogListener != null) {
					dialogListener.setConfirm(ShareAndMessageDialog.this,contentEdit.getText().toString());
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogListener != null) {
					dialogListener.setcancel(ShareAndMessageDialog.this);
				}
			}
		});
	}

	public void setOnDialogListener(OnDialogListener onDialogListener) {
		this.dialogListener = onDialogListener;
	}
	
	/**
	 * setConfirm receives the dialog and the content field's text; setcancel receives only the
	 * dialog.
	 */
	public interface OnDialogListener {
		//确定监听
		void setConfirm(ShareAndMessageDialog dialog, String content);
		//取消监听
		void  setcancel(ShareAndMessageDialog dialog);
 	}
	
}
