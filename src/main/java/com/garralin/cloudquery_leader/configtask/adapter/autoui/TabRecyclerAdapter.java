/*
 * Binds each form row of a dynamic task form to one of four layouts chosen by the row's control
 * type: radio choices, a signature image, a value picked elsewhere, or a free-text or read-only
 * text field. getItemViewType returns the control type, getLayout maps it to a layout, and
 * bindData branches on the same type so the view ids it looks up exist in that layout. Taps on
 * radios, signatures and picker rows are passed to an OnUiActionListener, which is expected to
 * change the stored value. Typed text goes into the shared contents map on every change. When an
 * edit field loses focus, its text is checked against a pattern and written back into the
 * TaskField.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.DecimalDigitsInputFilter;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.EnumDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskField;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_leader.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabRecyclerAdapter extends CommomAdapter<TabTaskField> {

	/**
	 * May stay null; each call through it is guarded, so rows still bind without a listener and
	 * taps are then ignored.
	 */
	private OnUiActionListener actionListener;

	private onMetainfoListener onMetainfoListener;

	
	public void setOnMetainfoListener(onMetainfoListener onMetainfoListener) {
		this.onMetainfoListener = onMetainfoListener;
	}



	public void setOnUiActionListener(OnUiActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface onMetainfoListener{
		void onCheckMetainfo(TaskField field);
	}
	
	public interface OnUiActionListener{
		void onChoseClick(TaskField field);
		void onSignClick(TaskField field);
		void onRadioClick(TaskField field , RadioBean radioBean);
	}

	/**
	 * Maps each field's f_fieldname to the latest text typed into its edit box; ContentWatcher
	 * writes into it on every change, including the setText calls made while binding.
	 */
	public HashMap<String, String> contents = new HashMap<>();

	
	
	/**
	 * 正则表达式
	 */
	private boolean Regex(String regexStr,String content) {
	    // String.matches needs the whole content to match the pattern, so "12a" fails "\\d+" even
	    // though it starts with digits.
	    return content.matches(regexStr);
	}

	public TabRecyclerAdapter() {
	}

	@Override
	public void bindData(TabTaskField data, CommonViewHolder holder, int position) {
		final TaskField taskField = data.taskField;
		final TaskGroupInfo groupInfo = data.groupInfo;

		// The order of these checks mirrors getLayout, so each branch only looks up views that its
		// layout contains.
		if (groupInfo.f_controltype == AutoUICommom.RADIO_TYPE){
			TextView tv_mustinput = (TextView) holder.getView(R.id.tv_mustinput);
			TextView tv_alias = (TextView) holder.getView(R.id.tv_alias);
			RecyclerView rv_radio = (RecyclerView) holder.getView(R.id.rv_radio);
			if(taskField != null) {
				tv_alias.setText(taskField.f_alias);
				if (taskField.f_nullable == 0) {
					tv_mustinput.setVisibility(View.VISIBLE);
				} else {
					tv_mustinput.setVisibility(View.GONE);
				}
			}

			// Integer.parseInt throws on a non-numeric dictionary number; the catch below then
			// clears the radio list instead of crashing the bind.
			if(!TextUtils.isEmpty(taskField.f_dicno) ) {
				try {
					List<EnumDomain> data1 = EnumDataManager.getInstance().getEnumDomains(Integer.parseInt(taskField.f_dicno));
					 if(CollectionUtil.isNotEmpty(data1)) {
						// Keying by id means duplicate ids collapse to one radio, with the last
						// name winning; HashMap iteration also leaves the radio order unspecified.
						Map<String, String> maphelper = new HashMap<>();
							for (EnumDomain enumDomain : data1) {
								maphelper.put(enumDomain.f_id + "", enumDomain.f_name);
							}
							// One grid column per distinct option puts all radios on a single row,
							// for example three ids give three columns.
							rv_radio.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), maphelper.size()));
							RadioAdapter radioAdapter = new RadioAdapter(taskField);
							rv_radio.setAdapter(radioAdapter);
							List<RadioBean> radioBeanList = new ArrayList<>();
							// A radio starts selected when its display name, not its id, equals
							// the field's current value.
							for (String key : maphelper.keySet()) {
								String value = maphelper.get(key);
								//定义默认是否选中
								radioBeanList.add(new RadioBean(key,value,value.equals(taskField.getValue())));
							}
							radioAdapter.setDatas(radioBeanList);
							radioAdapter.setOnRadioClickListener(new RadioAdapter.OnRadioClickListener() {
								@Override
								public void onClick(TaskField taskField, RadioBean radioBean, int position) {
									if (actionListener != null) {
										actionListener.onRadioClick(taskField,radioBean);
									}
								}
							});
						}
				} catch (Exception e) {
					e.printStackTrace();
					// Dropping the adapter keeps a recycled row from showing another field's
					// radios after a failed lookup.
					rv_radio.setAdapter(null);
				}
			}

		} else if (groupInfo.f_controltype == AutoUICommom.SIGN_TYPE){
			RelativeLayout rl_sign_container = (RelativeLayout) holder.getView(R.id.rl_sign_container);
			TextView tv_mustinput = (TextView) holder.getView(R.id.tv_mustinput);
			TextView tv_sign_name = (TextView) holder.getView(R.id.tv_sign_name);
			RelativeLayout rl_click= (RelativeLayout) holder.getView(R.id.rl_click);
			ImageView tv_sign = (ImageView) holder.getView(R.id.tv_sign);
			ImageView iv_back = (ImageView) holder.getView(R.id.iv_back);
			if (null != taskField && taskField.f_nullable == 0) {
				tv_mustinput.setVisibility(View.VISIBLE);
			} else {
				tv_mustinput.setVisibility(View.GONE);
			}
			// Clears any image left from a previous row before the optional signature is decoded,
			// since row views are reused.
			tv_sign.setImageBitmap(null);
			Object o = taskField.getValue();
			if (null != o) {
				String sign=(String)o;
				if (!TextUtils.isEmpty(sign)) {
					// The stored value is Base64 text of an encoded image; it is decoded into
					// bytes and then into a bitmap covering the full byte length.
					tv_sign.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(sign), 0, Base64Util.decode(sign).length));
				}
			}
			tv_sign_name.setText(taskField.f_alias);
			rl_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null){
						actionListener.onSignClick(taskField);
					}
				}
			});
		} else if (groupInfo.f_controltype == AutoUICommom.MULTI_ONE_LEVEL
				|| groupInfo.f_controltype == AutoUICommom.SING_ONE_LEVEL
				|| groupInfo.f_controltype == AutoUICommom.SING_TWO_LEVEL
				|| groupInfo.f_controltype == AutoUICommom.MULTI_TWO_LEVEL
				|| groupInfo.f_controltype == AutoUICommom.BOTTOM_DIGLOG_TYPE
				|| groupInfo.f_controltype == AutoUICommom.MULTI_CHECK_BOX_LEVEL
				|| groupInfo.f_controltype == AutoUICommom.TIME_TYPE
				|| groupInfo.f_controltype == AutoUICommom.MULTI_BOTTOM_DIGLOG_TYPE
				|| groupInfo.f_controltype == AutoUICommom.DATE_TYPE		){

			TextView tv_mustinput = (TextView) holder.getView(R.id.tv_mustinput);
			TextView tv_alias = (TextView) holder.getView(R.id.tv_alias);
			TextView tv_value = (TextView) holder.getView(R.id.tv_value);
			if(taskField != null) {
				tv_alias.setText(taskField.f_alias);
				if (taskField.f_nullable == 0) {
					tv_mustinput.setVisibility(View.VISIBLE);
				} else {
					tv_mustinput.setVisibility(View.GONE);
				}
				tv_value.setText("");
				// Values are enum codes. A multi-select value such as "1&3" is split, each code is
				// looked up in the dictionary, and the names are joined with "&", giving
				// "Red&Blue&". Codes with no dictionary entry are skipped.
				if (taskField.getValue() != null && !TextUtils.isEmpty(String.valueOf(taskField.getValue()))) {
					String value = "";
					//判断字段是否有枚举值，如果有用编码找名称,如果是多选用&切割编码再找名称
					String code = String.valueOf(taskField.getValue());
					if (!TextUtils.isEmpty(code)) {
						if (code.contains("&")) {
							String enumLables = "";
							String[] codes = code.split("&");
							for (String strCode : codes) {
								if (!TextUtils.isEmpty(taskField.f_dicno)) {
									EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.valueOf(taskField.f_dicno), strCode);
									if (enumDomain != null) {
										enumLables += enumDomain.f_name + "&";
									}
								}
							}
							value = enumLables;
						} else {
							// A single code shows its dictionary name, or stays empty if not
							// found; only fields without a dictionary show the raw value.
							if (!TextUtils.isEmpty(taskField.f_dicno)) {
								EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.valueOf(taskField.f_dicno), code);
								if (enumDomain != null) {
									value = enumDomain.f_name;
								}
							} else {
								value = taskField.getValue().toString();
							}
						}
					}
					//去除value中最后一个&
					if (value.endsWith("&")) {
						// Strips the separator left after the last joined name, so "Red&Blue&"
						// becomes "Red&Blue".
						value = value.substring(0, value.length() - 1);
					}
					tv_value.setText(!TextUtils.isEmpty(value) ? value : "");
				}
				tv_value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (actionListener != null) {
							actionListener.onChoseClick(taskField);
						}
					}
				});
			}
		} else {

			TextView tv_type_name = (TextView) holder.getView(R.id.tv_type_name);
			TextView tv_mustinput = (TextView) holder.getView(R.id.tv_mustinput);
			final TextView tv_content = (TextView) holder.getView(R.id.tv_content);
			LinearLayout ll_edite_container = (LinearLayout) holder.getView(R.id.ll_edite_container);
			final EditText et_first_input = (EditText) holder.getView(R.id.et_first_input);
			tv_type_name.setText(taskField.f_alias+":");
			if (groupInfo.f_controltype == AutoUICommom.EDITE_TYPE){
				ll_edite_container.setVisibility(View.VISIBLE);
				tv_content.setVisibility(View.GONE);
				et_first_input.setHint(groupInfo.f_tip);

				// A group code of "0" makes the field read-only.
				if (groupInfo.f_code.equals("0")) {
					et_first_input.setEnabled(false);
				} else {
					et_first_input.setEnabled(true);
				}
				// A zero length means no limit, and the empty filter array clears any length
				// filter left on a recycled view.
				if(taskField.f_length != 0){
					et_first_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) taskField.f_length)});
				} else {
					et_first_input.setFilters(new InputFilter[0]);
				}
				et_first_input.setText(taskField.getValue() == null ? null : String.valueOf(taskField.getValue()));
				// A decimal value of 0.0 is shown as an empty box so the hint appears.
				if (taskField.isDecimal()) {
					String strvalue = String.valueOf(taskField.getValue());
					if(strvalue.equals("0.0")){
						et_first_input.setText("");
					}
				}
				switch (taskField.f_fieldtype){

					case "int4":
					case "int":
					case "8":
						et_first_input.setInputType(InputType.TYPE_CLASS_NUMBER);
						break;

					case "3":
					case "7":
					case "double":
					case "decimal":
						et_first_input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
						et_first_input.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
						// Only a non-negative precision installs the decimal-places filter.
						// setFilters replaces the array, so the length filter set above no longer
						// applies to this field.
						int precisionInt = StringUtil.getInt(taskField.f_precision, -1);
						if (precisionInt >= 0) {
							et_first_input.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(precisionInt) });
						}
						break;

					default:
						et_first_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
						break;
				}
				// The new watcher captures this holder and reads the adapter position at change
				// time, so it writes to the field currently shown in the row.
				replaceTextWatcher(et_first_input, new ContentWatcher(holder,contents));
				et_first_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							// Empty input, or a group without a pattern, skips validation and goes
							// to the write-back branch.
							if(et_first_input.getText()!= null && !TextUtils.isEmpty(et_first_input.getText().toString().trim())
									&& !TextUtils.isEmpty(groupInfo.f_regexp) && !Regex(groupInfo.f_regexp,et_first_input.getText().toString().trim())){
								String content = "请输入正确的"+taskField.f_alias;
								Toast.makeText(holder.itemView.getContext(),content,Toast.LENGTH_SHORT).show();
								// Clearing the text fires the watcher, so contents also ends up
								// holding an empty string for this field.
								et_first_input.setText(null);
							}else {
								if (onMetainfoListener != null) {
									// The text is copied into the TaskField only when a metainfo
									// listener is set.
									taskField.setValue(et_first_input.getText().toString());
									onMetainfoListener.onCheckMetainfo(taskField);
								}
							}
						}
					}
				});
			} else if (groupInfo.f_controltype == AutoUICommom.TEXT_TYPE){
				ll_edite_container.setVisibility(View.GONE);
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(taskField.getValue() != null ? String.valueOf(taskField.getValue()) : "");
			}
			// Only edit and text rows reach this marker update; other control types that fall to
			// the default layout get just the label.
			if (taskField.f_nullable == 0) {
				tv_mustinput.setVisibility(View.VISIBLE);
			} else {
				tv_mustinput.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The control type doubles as the view type, so rows of one type share recycled views.
		return datas.get(position).groupInfo.f_controltype;
	}

	@Override
	public int getLayout(int viewType) {
		// Edit, text and any unlisted control type use the default tab layout.
		int layout = R.layout.item_tab_content;
		if (viewType == AutoUICommom.RADIO_TYPE) {
			layout = R.layout.item_radio;
		} else if (viewType == AutoUICommom.SIGN_TYPE) {
			layout = R.layout.item_sign;
		} else if (viewType == AutoUICommom.MULTI_ONE_LEVEL || viewType == AutoUICommom.SING_ONE_LEVEL || viewType == AutoUICommom.SING_TWO_LEVEL || viewType == AutoUICommom.MULTI_TWO_LEVEL || viewType == AutoUICommom.BOTTOM_DIGLOG_TYPE	||viewType == AutoUICommom.MULTI_CHECK_BOX_LEVEL	|| viewType == AutoUICommom.MULTI_BOTTOM_DIGLOG_TYPE || viewType == AutoUICommom.TIME_TYPE || viewType == AutoUICommom.DATE_TYPE) {
			layout = R.layout.activity_tagview;
		}
		return layout;
	}
	
	
	
	private class ContentWatcher implements TextWatcher{
		private CommonViewHolder holder;
		public HashMap<String, String> contents;
		public ContentWatcher(CommonViewHolder holder,HashMap<String, String> contents) {
			this.holder=holder;
			this.contents=contents;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (holder != null && contents != null) {
				int adapterPosition = holder.getAdapterPosition();
				// A row no longer bound to a position, for example during removal, is ignored
				// rather than written to the wrong field.
				if (adapterPosition == RecyclerView.NO_POSITION) {
					return;
				}
				TaskField taskField = datas.get(adapterPosition).taskField;
				contents.put(taskField.f_fieldname, s.toString());
			}
		}
	}


}
