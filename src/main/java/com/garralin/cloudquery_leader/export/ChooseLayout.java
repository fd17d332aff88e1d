/*
 * Shows a full-screen picker whose layout depends on an integer choice type. Type 9 gives a
 * checkbox list with a confirm button, types 1, 6 and 7 give a grouped expandable checkbox tree
 * with a confirm button, and the remaining types give a plain list where one tap returns a code
 * after a short delay. showChooser must run after addLayout has inflated the views, because it
 * fills the views initUI looked up, and it marks rows whose code appears in the previous value.
 * The tap or confirm handler builds the result in the shared resultBuffer, and a completed pick
 * closes the panel with backBtnClick before it hands the string and the type to setSelectResult.
 */
package com.garralin.cloudquery_leader.export;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.adapter2.SdlxExpandableAdapter;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.wyjz.bean.ChooseType;

import java.util.ArrayList;
import java.util.List;

import udesk.udeskasr.R;

/**
 * Full-screen picker panel. showChooser sets the choice type, and the picked codes come back
 * through the message list manager's setSelectResult as a single code or as codes joined by the
 * separator.
 */
public class ChooseLayout extends BaseLayout {
	/**
	 * Null before the first addLayout and after destroyLayout; addLayout checks this to decide
	 * whether to inflate again.
	 */
	private ViewGroup rootLayout;
	private ImageView backButton;
	private TextView titleText, confirmView;
	private ExpandableListView sdlxListView;
	private ListView listView;
	private int type;
	/**
	 * Collects the returned codes; it is cleared only at the start of showChooser, so each opened
	 * chooser starts from an empty string.
	 */
	private StringBuffer resultBuffer;
	private String selectedValue, separator;
	/**
	 * Groups of the expandable tree, rebuilt by each tree-type showChooser; the confirm handler
	 * reads their children's ischose flags.
	 */
	private List<PubDef.SdlxDef> sdlxList;
	/**
	 * Rows of the flat lists in display order; for types 3, 4, 5, 8 and 9, row i is built from
	 * codes entry i, and the handlers rely on that index match to turn a row back into its code.
	 */
	private List<PubDef.ChooseEntity> entries;
	private List<String> codes;

	public ChooseLayout(Context context, ViewGroup parent, PanelManager uiMgr) {
		super(context, parent, uiMgr);
		resultBuffer = new StringBuffer();
		entries = new ArrayList<PubDef.ChooseEntity>();
		codes = new ArrayList<String>();
	}

	/**
	 * Inflates the panel without attaching it and finds its child views; addLayout calls it only
	 * when rootLayout is null, so a re-show after destroyLayout gets fresh views without the
	 * previous listeners.
	 */
	private void initUI() {
		rootLayout = (ViewGroup) mInflater.inflate(R.layout.ui_choose, null);
		confirmView = rootLayout.findViewById(R.id.confirm_tv);
		backButton = rootLayout.findViewById(R.id.back_btn);
		titleText = rootLayout.findViewById(R.id.title_txt);
		sdlxListView = rootLayout.findViewById(R.id.sdlx_list);
		listView = rootLayout.findViewById(R.id.list);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnClick();
			}
		});
	}

	/**
	 * Splits the previous selection, picks a layout by type, and installs a fresh adapter plus a
	 * confirm listener for the checkbox layouts. With separator "," a selectedValue of "PY,QT"
	 * yields [PY, QT], and String.split treats the separator as a regular expression. An empty
	 * selectedValue leaves the list empty, and an empty separator keeps the whole value as one
	 * item.
	 */
	public void showChooser(int type, String selectedValue, String separator) {
		resultBuffer.setLength(0);
		this.type = type;
		this.selectedValue = selectedValue;
		this.separator = separator;
		List<String> selectedValues = new ArrayList<>();
		if (!TextUtils.isEmpty(this.selectedValue)) {
			if (!TextUtils.isEmpty(this.separator)) {
				String[] temp = this.selectedValue.split(this.separator);
				for (int i = 0; i < temp.length; i++) {
					selectedValues.add(temp[i]);
				}
			} else {
				selectedValues.add(this.selectedValue);
			}
		}
		PubDef.ChooseEntity entity;
		ChooseAdapter adapter;
		// Types 1, 6 and 7 go to the tree in the else branch, type 9 falls through to the checkbox
		// list below, and every other type takes the single-tap list and returns early.
		if (this.type != 1 && this.type != 6 && this.type != 7) {
			if (this.type != 9) {
				// plain list: tapping an item returns the choice at once
				sdlxListView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				confirmView.setVisibility(View.INVISIBLE);
				titleText.setText(ChooseType.getTypeStrByCode(this.type));

				if (this.type == 2) {
					entries.clear();
					// Rows stand for the numbers 1 to 13 in order, so the row at position 4
					// returns "5".
					for (int i = 1; i < 14; i++) {
						entries.add(new PubDef.ChooseEntity(PubDef.Wbgyy.WbgyyCodeToStr(i) + "（" + i + "）", false));
					}
				} else if (this.type == 3) {
					codes.clear();
					codes.add("PY");
					codes.add("YBZ");
					codes.add("YXYZ");
					codes.add("XTB");
					codes.add("LXJZ");
					codes.add("QT");

					entries.clear();
					// A row is marked chosen when any split value equals its code exactly; the
					// same matching repeats for types 4, 5, 8 and 9.
					for (String code : codes) {
						entity = new PubDef.ChooseEntity();
						entity.name = PubDef.Wjzlx.WbglxJcToDetail(code) + "“" + code + "”";
						for (String value : selectedValues) {
							if (value.equals(code)) {
								entity.isChoose = true;
								break;
							}
						}
						entries.add(entity);
					}
				} else if (this.type == 4) {
					codes.clear();
					codes.add("BB");
					codes.add("CT");
					codes.add("BC");
					codes.add("XZ");

					entries.clear();
					for (String code : codes) {
						entity = new PubDef.ChooseEntity();
						entity.name = PubDef.Tbbj.tbbjJcToDetail(code) + "“" + code + "”";
						for (String value : selectedValues) {
							if (value.equals(code)) {
								entity.isChoose = true;
								break;
							}
						}
						entries.add(entity);
					}
				} else if (this.type == 5) {
					codes.clear();
					codes.add("HDGD");
					codes.add("HQGD");
					codes.add("MQGD");
					codes.add("LQGD");
					codes.add("SHGD");

					entries.clear();
					for (String code : codes) {
						entity = new PubDef.ChooseEntity();
						entity.name = PubDef.Gdxhbz.gdxhbzJcToDetail(code) + "“" + code + "”";
						for (String value : selectedValues) {
							if (value.equals(code)) {
								entity.isChoose = true;
								break;
							}
						}
						entries.add(entity);
					}
				} else if (this.type == 8) {
					codes.clear();
					codes.add("201");
					codes.add("201A");
					codes.add("202");
					codes.add("202A");
					codes.add("203");
					codes.add("203A");
					codes.add("204");
					codes.add("205");

					entries.clear();
					for (String code : codes) {
						entity = new PubDef.ChooseEntity();
						// Type 8 labels put the code before the detail text, the reverse of types
						// 3 to 5.
						entity.name = code + "_" + PubDef.Czcbz.czcbzJcToDetail(code);
						for (String value : selectedValues) {
							if (value.equals(code)) {
								entity.isChoose = true;
								break;
							}
						}
						entries.add(entity);
					}
				}

				// In this branch the "无" row is always last, one past the final code, and it
				// starts chosen only when there was no previous value.
				entity = new PubDef.ChooseEntity();
				entity.name = "无";
				if (TextUtils.isEmpty(this.selectedValue)) {
					entity.isChoose = true;
				}
				entries.add(entity);

				// Passing true selects the single-tap style in ChooseAdapter, so a tap returns the
				// choice instead of toggling it.
				adapter = new ChooseAdapter(entries, true);
				listView.setAdapter(adapter);
				return;
			}

			// checkbox list, confirmed with the confirm button
			sdlxListView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.VISIBLE);
			titleText.setText(ChooseType.getTypeStrByCode(this.type));

			codes.clear();
			codes.add("10");
			codes.add("20");
			codes.add("30");
			codes.add("40");
			codes.add("31");
			codes.add("32");
			codes.add("33");
			codes.add("34");

			entries.clear();
			for (String code : codes) {
				entity = new PubDef.ChooseEntity();
				entity.name = code + "_" + PubDef.Qsxz.qsxzCodeToDetail(code);
				for (String value : selectedValues) {
					if (value.equals(code)) {
						entity.isChoose = true;
						break;
					}
				}
				entries.add(entity);
			}

			// Passing false makes rows toggle their isChoose flag in entries, and the confirm
			// listener below reads those flags.
			adapter = new ChooseAdapter(entries, false);
			listView.setAdapter(adapter);

			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Walks the rows in list order, not tap order; picking "10" and "30" with
					// separator "," builds "10,30,".
					for (int i = 0; i < entries.size(); i++) {
						if (entries.get(i).isChoose) {
							resultBuffer.append(codes.get(i));
							if (null != separator) {
								resultBuffer.append(separator);
							}
						}
					}

					// drop the trailing separator
					int index = null == separator ? -1 : resultBuffer.lastIndexOf(separator);
					// For "10,30," lastIndexOf gives 5 and the delete leaves "10,30"; with no
					// picks the buffer is empty and the result is an empty string.
					if (index != -1) {
						resultBuffer.delete(index, resultBuffer.length());
					}

					// The panel is removed first, then the joined codes and the type go to
					// setSelectResult.
					backBtnClick();
					mUiMgr.getMessageListMgr().setSelectResult(resultBuffer.toString(), type);
				}
			});
		} else {
			// grouped checkbox tree, confirmed with the confirm button
			sdlxListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			confirmView.setVisibility(View.VISIBLE);
			titleText.setText(ChooseType.getTypeStrByCode(this.type));

			// Only types 1, 6 and 7 reach this branch, so the inner test for 7 always holds; types
			// 1 and 6 share the twelve groups built by SdlxDef(i).
			if (this.type != 1 && this.type != 6) {
				if (this.type == 7) {
					sdlxList = new ArrayList<PubDef.SdlxDef>();
					PubDef.SdlxDef tdlyTopDef = new PubDef.SdlxDef();
					tdlyTopDef.stairName = "耕地实际利用情况标注";
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("耕种", "GZ"));
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("未耕种", "WG"));
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("休耕", "XG"));
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("园木", "YM"));
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("林木", "LM"));
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("绿化草地", "LH"));
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("牧草", "MC"));
					tdlyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("坑塘", "KT"));
					sdlxList.add(tdlyTopDef);
					PubDef.SdlxDef xqtdTopDef = new PubDef.SdlxDef();
					xqtdTopDef.stairName = "林区园地标注";
					xqtdTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("林区内的园地", "LQYD"));
					sdlxList.add(xqtdTopDef);
					PubDef.SdlxDef lqtdTopDef = new PubDef.SdlxDef();
					lqtdTopDef.stairName = "草地标注";
					lqtdTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("灌丛草地", "GCCD"));
					lqtdTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("稀疏草地", "XSCD"));
					sdlxList.add(lqtdTopDef);
					PubDef.SdlxDef gyTopDef = new PubDef.SdlxDef();
					gyTopDef.stairName = "工业仓储用地细化标注";
					gyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("火电工业用地", "HDGY"));
					gyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("钢铁工业用地", "GTGY"));
					gyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("煤矿工业用地", "MKGY"));
					gyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("水泥工业用地", "SNGY"));
					gyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("玻璃工业用地", "BLGY"));
					gyTopDef.secondSdlx.add(new PubDef.SdlxDef.TwoSdlxDef("电解铝工业用地", "DLGY"));
					sdlxList.add(gyTopDef);
				}
			} else {
				sdlxList = new ArrayList<PubDef.SdlxDef>();
				for (int i = 1; i < 13; i++) {
					sdlxList.add(new PubDef.SdlxDef(i));
				}
			}

			// Marks each child whose coding equals a split value before the adapter is built, so
			// the adapter draws those children checked.
			for (int i = 0; i < sdlxList.size(); i++) {
				for (int j = 0; j < sdlxList.get(i).secondSdlx.size(); j++) {
					for (int k = 0; k < selectedValues.size(); k++) {
						if (sdlxList.get(i).secondSdlx.get(j).coding.equals(selectedValues.get(k))) {
							sdlxList.get(i).secondSdlx.get(j).ischose = true;
						}
					}
				}
			}
			SdlxExpandableAdapter sdlxAdapter = new SdlxExpandableAdapter(sdlxList, this.type, false);
			sdlxListView.setAdapter(sdlxAdapter);
			// Expands each group that holds at least one preselected child; a group with several
			// matches is expanded again, which leaves it expanded.
			for (int i = 0; i < sdlxList.size(); i++) {
				for (int j = 0; j < sdlxList.get(i).secondSdlx.size(); j++) {
					for (int k = 0; k < selectedValues.size(); k++) {
						if (sdlxList.get(i).secondSdlx.get(j).coding.equals(selectedValues.get(k))) {
							sdlxListView.expandGroup(i);
						}
					}
				}
			}

			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Collects the chosen codings group by group and child by child, with a
					// separator after each one.
					for (int i = 0; i < sdlxList.size(); i++) {
						for (int j = 0; j < sdlxList.get(i).secondSdlx.size(); j++) {
							if (sdlxList.get(i).secondSdlx.get(j).ischose) {
								resultBuffer.append(sdlxList.get(i).secondSdlx.get(j).coding);
								if (null != separator) {
									resultBuffer.append(separator);
								}
							}
						}
					}
					// Type 6 needs at least one pick: with none, the toast shows and the panel
					// stays open, and the buffer is still empty, so a later confirm starts clean.
					if (TextUtils.isEmpty(resultBuffer) && type == 6) {
						ToastUtil.showMsg(mContext, "请选择地类");
						return;
					}
					// drop the trailing separator
					int index = null == separator ? -1 : resultBuffer.lastIndexOf(separator);
					if (index != -1) {
						resultBuffer.delete(index, resultBuffer.length());
					}

					backBtnClick();
					mUiMgr.getMessageListMgr().setSelectResult(resultBuffer.toString(), type);
				}
			});
		}
	}

	@Override
	protected void addLayout() {
		// If the root is not in the container, it is inflated when needed and attached at full
		// size; if it is still attached, as after hiddenLayout, it is only made visible.
		if (!ViewUtil.checkViewAdded(mUiContainer, rootLayout)) {
			if (rootLayout == null) {
				initUI();
			}
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mUiContainer.addView(rootLayout, param);
		} else {
			rootLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void backBtnClick() {
		destroyLayout();
		super.backBtnClick();
	}

	@Override
	public void destroyLayout() {
		// Nulling the root makes the next addLayout inflate a new panel; until then the child view
		// fields still point at the removed views.
		if (rootLayout != null) {
			mUiContainer.removeView(rootLayout);
			rootLayout = null;
		}
	}

	@Override
	public void hiddenLayout() {
		// Hides the panel without detaching it, so addLayout later finds the root still added and
		// only sets it visible.
		if (rootLayout != null) {
			rootLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isVisible() {
		return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void showLayout() {
		// The base-class show runs first, then the panel is attached or shown again;
		// showLayoutFromStack skips the base call and only attaches.
		super.showLayout();
		addLayout();
	}

	@Override
	public void showLayoutFromStack() {
		addLayout();
	}

	/**
	 * Draws the rows of entries; multiSelect true gives the tap-to-return style with a tick
	 * highlight, and false gives toggling checkboxes.
	 */
	private class ChooseAdapter extends BaseAdapter {
		private List<PubDef.ChooseEntity> entities;
		private boolean multiSelect;
		/**
		 * Counts taps across all rows of this adapter; showChooser creates a new adapter each
		 * time, which resets the count to zero.
		 */
		private int clickCount = 0;

		public ChooseAdapter(List<PubDef.ChooseEntity> entities, boolean multiSelect) {
			this.entities = entities;
			this.multiSelect = multiSelect;
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, and each row gets its
			// own click listener bound to its position.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chooser_item, parent, false);
			final View colorView = view.findViewById(R.id.color_view);
			final TextView nameText = view.findViewById(R.id.name_text);
			// The text comes from the outer entries field while the state below comes from
			// entities; showChooser passes entries, so both name the same list.
			nameText.setText(entries.get(position).name);
			final ImageView checkIcon = view.findViewById(R.id.check_icon);

			if (multiSelect) {
				// A 12 dp tick icon, with background and text colours showing whether the row is
				// chosen.
				checkIcon.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(parent.getContext(), 12), DensityUtil.dip2px(parent.getContext(), 12)));
				if (entities.get(position).isChoose) {
					colorView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.lightgray));
					checkIcon.setImageResource(R.drawable.correct_select);
					nameText.setTextColor(parent.getContext().getResources().getColor(R.color.blue2));
				} else {
					colorView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
					checkIcon.setImageResource(R.drawable.correct);
					nameText.setTextColor(parent.getContext().getResources().getColor(R.color.lightgray2));
				}
			} else {
				// A 20 dp checkbox icon drawn from the row's isChoose flag.
				checkIcon.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(parent.getContext(), 20), DensityUtil.dip2px(parent.getContext(), 20)));
				checkIcon.setImageResource(entities.get(position).isChoose ? R.drawable.check2 : R.drawable.uncheck2);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (multiSelect) {
						// only the first tap counts; the choice is returned after a short delay
						clickCount++;
						if (clickCount > 1) {
							return;
						}
						// The tap only restyles the row and leaves isChoose unchanged; the delayed
						// task picks the returned code by position.
						colorView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.lightgray));
						checkIcon.setImageResource(R.drawable.correct_select);
						nameText.setTextColor(parent.getContext().getResources().getColor(R.color.blue2));
						// The no-argument Handler binds to the current thread's looper, which is
						// the UI thread for a click, so the runnable runs there after 200 ms.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The "无" test must come before codes.get, whose index would be
								// out of range for that last row. Type 2 appends its row code, one
								// past the position. Types outside 2, 3, 4, 5 and 8 append nothing,
								// so they return an empty string.
								if (entities.get(position).name.equals("无")) {
									resultBuffer.append("");
								} else if (type == 2) {
									resultBuffer.append(position + 1);
								} else if (type != 2
										&& (type == 3 || type == 4 || type == 5 || type == 8)) {
									resultBuffer.append(codes.get(position));
								}
								backBtnClick();
								mUiMgr.getMessageListMgr().setSelectResult(resultBuffer.toString(), type);
							}
						}, 200);
					} else {
						// Flips the flag in entries, the list the type 9 confirm listener reads,
						// and redraws only this row's icon.
						entries.get(position).isChoose = !entries.get(position).isChoose;
						checkIcon.setImageResource(entries.get(position).isChoose ? R.drawable.check2 : R.drawable.uncheck2);
					}
				}
			});

			return view;
		}
	}
}
