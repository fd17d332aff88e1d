/*
 * Builds a message dialog with a title, a message and up to two buttons from dialog_layout. The
 * Builder collects labels and listeners, and create() inflates the layout, fills it in, wires the
 * buttons and returns the dialog without showing it. A forceUpdate value of "1" hides the positive
 * button, replaces the tv_title text, turns off cancel on outside touch and takes over key
 * handling.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class CustomPatient extends Dialog {
	

	public CustomPatient(Context context, int theme) {
		super(context, theme);
	}

	public CustomPatient(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		private String message;
		private String title;
		/**
		 * Only the exact string "1" turns on forced mode; any other value, including null, gives a
		 * normal dialog.
		 */
		private final String forceUpdate;

		private String positiveText;

		private String negativeText;


		private DialogInterface.OnClickListener positiveListener;

		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context, String forceUpdate) {
			this.context = context;
			this.forceUpdate = forceUpdate;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The int is a string resource id, resolved through context.getText, and it becomes the
		 * negative button's label.
		 */
		public Builder setNegativeButtonRes(int positiveButtonText,
                                            DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context
					.getText(positiveButtonText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
			this.negativeText = positiveButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Resolves the resource id through context.getText and stores it as the positive button's
		 * label.
		 */
		public Builder setPositiveButtonRes(int positiveButtonText,
                                            DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context
					.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public CustomPatient create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomPatient dialog = new CustomPatient(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.tv_apk_content)).setText(message);
			((TextView) layout.findViewById(R.id.tv_apk_title)).setText(title);
			// The positive button stays hidden in forced mode, because the later label check only
			// ever sets GONE and never VISIBLE; its text and listener are still assigned.
			if("1".equals(forceUpdate)){
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);

                ((TextView) layout.findViewById(R.id.tv_title)).setText("\u68c0\u6d4b\u5230\u65b0\u7248\u672c\uff0c\u8bf7\u7acb\u5373\u66f4\u65b0");
            }

			if (positiveText != null) {
				((TextView) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				// The click handler only calls the listener with the dialog and BUTTON_POSITIVE
				// and does not dismiss the dialog, so the listener must close it if needed.
				if (positiveListener != null) {
					((TextView) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});

				}
			} else {
				// A button without a label is hidden, and any listener given without a label is
				// ignored.
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (negativeText != null) {
				((TextView) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				// As with the positive button, the listener gets BUTTON_NEGATIVE and has to
				// dismiss the dialog itself.
				if (negativeListener != null) {
					((TextView) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// Outside touches cancel a normal dialog; forced mode overrides this below.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(layout);
			if("1".equals(forceUpdate)){
                // a forced update cannot be dismissed; any key but search closes the activity
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for every key, back included, means the dialog never gets
                        // a key to cancel itself. Search is swallowed, and any other key finishes
                        // the host, which requires the context to be an Activity.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else {
                            ((Activity)context).finish();
                            return true;
                        }
                    }
                });
            }
			return dialog;
		}
	}
}
