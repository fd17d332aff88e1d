/*
 * Shows a text with a copy button that puts the text on the clipboard, shows a toast and closes
 * the dialog. onCreate reads copyText into the view only once, so it must be set before the dialog
 * is first shown for the text to appear. The click handler reads the field when tapped.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;

public class DeviceDialog extends Dialog{
	private String copyText;
	
	public DeviceDialog(Context context) {
		super(context);
		// Has to run before setContentView, so it is done in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void setCopyText(String copyText) {
		this.copyText=copyText;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_device);
		
		TextView textView = (TextView)findViewById(R.id.dlg_device_tv);
		Button button=(Button) findViewById(R.id.dlg_device_btn_copy);
		
		if(copyText!=null){
			textView.setText(copyText);
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);  
                // With no text set, nothing is copied and no toast appears, but the dialog is
                // still dismissed.
                if(copyText!=null){ 
                	 // The clip is created with a null label and holds only the plain text.
                	 cmb.setPrimaryClip(ClipData.newPlainText(null, copyText));  
                     ToastUtil.showToast(getContext(), "\u5df2\u5c06\u7528\u6237\u5bc6\u7801\u590d\u5236\u5230\u7c98\u8d34\u677f"); 
                }
               
                dismiss();
			}
		});
	}

}
