/*
 * Dialog that requests an SMS verification code for the phone number stored in preferences and
 * returns the code the user types. The send view validates the number, disables itself, and runs
 * the request on a worker thread. The result goes back to the UI thread, where success starts a
 * 60-second countdown on the send view and failure shows the server message and re-enables it. OK
 * validates the number and the code, passes the trimmed code to the listener, and dismisses, while
 * onStop cancels any running countdown and restores the send view.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.SecurityInterface;
import com.garralin.cloudquery_leader.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;

public class SendVerifyCodeDialog extends Dialog
{
	private Context context;
	private SurveyApp app;
	private VerifyCodeListener verifyCodeListener;//傳值
	private TextView okButton;
	private TextView cancelButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView sendCodeView;
	private TextView titleView;
	/**
	 * Filled by getLoginVerifyCode on the worker thread and read on the UI thread when the request
	 * fails; StringBuffer methods are synchronized.
	 */
	private final StringBuffer messageBuffer = new StringBuffer();
	/**
	 * Created on a successful send; onStop cancels it and sets it back to null.
	 */
	private CountDownTimer countDownTimer;
	public SendVerifyCodeDialog(@NonNull Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException if the application object is not a SurveyApp.
		this.app = (SurveyApp) context.getApplicationContext();
	}

	//设置其余内容的监听
	public void setVerifyCodeListener(VerifyCodeListener verifyCodeListener) {
		this.verifyCodeListener=verifyCodeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_check_password);
		titleView = findViewById(R.id.tv_title);
		phoneEdit = findViewById(R.id.et_phone);
		codeEdit = findViewById(R.id.et_verify_code);
		sendCodeView = findViewById(R.id.tv_send_code);
		cancelButton = findViewById(R.id.btn_cancel);
		okButton = findViewById(R.id.btn_ok);

		phoneEdit.setEnabled(false);
		// Reads key "phone_num" from the "user" preferences with an empty default; the field is
		// disabled, so the user cannot edit it.
		String phoneNum = (String) PreferenceUtil.getParam(context, "user", "phone_num", "");
		phoneEdit.setText(phoneNum);
		// Set blue here because the watcher below is added after setText and does not fire for
		// this initial value.
		sendCodeView.setBackgroundResource(R.drawable.selector_blue_r22);

		phoneEdit.addTextChangedListener(new EditAfterTextChangedListenter() {
			@Override
			public void afterTextChanged(Editable s) {
				// Grey when the trimmed number is empty or PhoneNumUtil rejects it, blue
				// otherwise.
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) || !PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
					sendCodeView.setBackgroundResource(R.drawable.selectot_gray_r22);
				} else {
					sendCodeView.setBackgroundResource(R.drawable.selector_blue_r22);
				}
			}
		});

		sendCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					ToastUtil.showMsg(context, "手机号码不能为空！");
					phoneEdit.requestFocus();
					return;
				}
				if (!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
					ToastUtil.showMsg(context, "手机号码不合法！");
					phoneEdit.requestFocus();
					phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
					return;
				}
				// Disabled before the request so repeated taps cannot start a second one. It is
				// enabled again on failure, when the 60s countdown ends, or when the dialog closes.
				sendCodeView.setEnabled(false);
				ThreadUtil2.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						// Blocking request; it returns the success flag and writes any message
						// into messageBuffer.
						final boolean isSuccess = SecurityInterface.getInstance(context).getLoginVerifyCode(phoneEdit.getText().toString().trim(),messageBuffer);
						// The chosen runnable is posted to the UI thread, because it touches views
						// and creates the CountDownTimer there.
						final Runnable sendResultRainable = isSuccess ? new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(context, "已发送");
								// 60000 ms with 1000 ms ticks; integer division truncates, e.g.
								// 59500 ms left shows 59s.
								countDownTimer = new CountDownTimer(60 * 1000, 1000) {
									@Override
									public void onTick(long millisUntilFinished) {
										sendCodeView.setText("已发送(" + millisUntilFinished / 1000 + "s)");
									}
									@Override
									public void onFinish() {
										// The send view is re-enabled only when the countdown
										// ends, so a new code cannot be requested during the 60
										// seconds.
										sendCodeView.setEnabled(true);
										sendCodeView.setText("获取验证码");
									}
								}.start();
							}
						} : new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(context, messageBuffer.toString());
								sendCodeView.setEnabled(true);
							}
						};
						ThreadUtil2.runOnUiThread(sendResultRainable);
					}
				});
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});


		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					ToastUtil.showMsg(context, "手机号码不能为空！");
					phoneEdit.requestFocus();
					return;
				}
				if (!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
					ToastUtil.showMsg(context, "手机号码不合法！");
					phoneEdit.requestFocus();
					phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
					return;
				}
				if (codeEdit.getText().toString().trim().equals("")) {
					ToastUtil.showMsg(context, "验证码不能为空");
					codeEdit.requestFocus();
					return;
				}
				// The listener is optional; the dialog dismisses even without one.
				if(verifyCodeListener!=null){
					verifyCodeListener.getCode(codeEdit.getText().toString().trim());
				}
				dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Null unless a send succeeded, and set back to null after cancelling so a later onStop
		// does not repeat the reset.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			sendCodeView.setEnabled(true);
			sendCodeView.setText("获取验证码");
		}
	}

	//设置dialog宽度,高度
	public void setDialogSize(Double width,Double height) {
		// Width and height are fractions of the display size, e.g. 0.8 on a 1080 px wide display
		// gives 864. The context must be an Activity, and a null argument throws on unboxing.
		Window window = getWindow();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.height = (int) (display.getHeight() * height);
		lp.width = (int) (display.getWidth() * width);
		window.setAttributes(lp);
	}
	
	//设置dialog宽度
	public void setDialogWidth(Double width) {
		Window window = getWindow();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.width = (int) (display.getWidth() * width);
		window.setAttributes(lp);
	}
	
	/**
	 * Receives the trimmed, non-empty code when OK passes validation.
	 */
	public interface VerifyCodeListener
	{
		void getCode(String code);
	}
}
