/*
 * Edits one task record's outwork fields, its signature image and its audio clips. The constructor
 * copies the outwork field values and the f_id and f_sign values, and opens a data manager for the
 * task table's database. onCreateView registers a receiver for signature results, binds views,
 * builds the audio and field lists, and then loads data, in that order. Audio rows play from a
 * local file or download it first; a long press deletes the row. isChange records audio and
 * signature edits, checkChange also compares the adapter's text with field values, and save writes
 * that text back into the fields.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.example.tool.signature.SignActivity;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTaskWyxxAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ConfigTaskWyxxFragment extends BaseWithAudioFragment {
	/**
	 * Broadcast action that SignResultReceiver is registered for; on API 33 and later it is
	 * registered as not exported.
	 */
	public final static String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";
	private static final String F_SIGN = "f_sign";
	private static final String F_ID = "f_id";
	private TextView signName;
	private ImageView signIcon;
	private ImageView signImg;
	private RelativeLayout signP;
	private RelativeLayout signView;
	private RecyclerView audioRecordRecycler;
	private RecyclerView outworkeditRecycler;
	private ConfigTaskWyxxAdapter configTaskWyxxAdapter;
	private SingleTypeAdapter<Media> audioAdapter;
	private SignResultReceiver signResultReciver;
	private BaseFragment.OnKeyBoardLister onKeyBoardLister;
	/**
	 * Set true by adding or deleting audio and by a received signature; initDatas() resets it to
	 * false.
	 */
	private boolean isChange;
	private StringBuffer error = new StringBuffer();
	private List<Media> audioMedias = new ArrayList<>();
	private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;
	/**
	 * Snapshot of each outwork field's value, keyed by the field object, taken in the constructor
	 * and rebuilt by initDatas(ConfigTaskTuban).
	 */
	private Map<TaskField, Object> orginValues = new HashMap<>();
	/**
	 * Holds at most the F_ID and F_SIGN values; the F_ID value selects and deletes media rows and
	 * names the download folder.
	 */
	private Map<String, String> fieldKeyValue = new HashMap<>();
	private boolean mIsOnlinePreview;
	private ConfigTaskDataManager dataManager;
	private ViewGroup rootView;
	/**
	 * isPlay and playMedia identify the playing row, so a second tap on that same row stops
	 * playback instead of restarting it.
	 */
	private boolean isPlay;
	private Media playMedia;
	/**
	 * Shared by all rows; it points at the drawable of the row most recently bound as started, and
	 * each start or stop acts on that one.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Seconds; clips longer than this get the same row width as a clip of exactly this length.
	 */
	public final static int MaxAudioTime = 180;

	/**
	 * Leaves taskInfo, tuban and dataManager null; initDatas() then does nothing because tuban is
	 * null.
	 */
	public ConfigTaskWyxxFragment() {
	}

	@SuppressLint({ "NewApi", "ValidFragment" })
    public ConfigTaskWyxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isOnlinePreview) {
		this.taskInfo = taskInfo;
		this.tuban = tuban;
		for (TaskField fieldBean : tuban.getTaskFields()) {
			if (fieldBean.f_isoutwork == 1) {
				orginValues.put(fieldBean, fieldBean.getValue());
			}
			// The value of a field named f_id or f_sign is cast to String, so it must be a String
			// or null.
			if (fieldBean.f_fieldname.equals(F_ID)||fieldBean.f_fieldname.equals(F_SIGN))
				fieldKeyValue.put(fieldBean.f_fieldname.equals(F_ID)?F_ID:F_SIGN, (String) fieldBean.getValue());
		}
		this.mIsOnlinePreview = isOnlinePreview;
		// The database file is CONFIG_TASK_PATH/<f_tablename>.db, and the full task field list is
		// passed with it.
		dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(), SurveyApp.CONFIG_TASK_PATH+File.separator+taskInfo.f_tablename+".db", taskInfo.f_tablename, tuban.getTaskFields());
	}

	// Width of an audio item grows with its duration, capped at MaxAudioTime seconds
	private int getAudioLenght(long t) {
		// keyWidth is the screen width minus 150dp, so screenWidth - keyWidth is 150dp in pixels,
		// and stepWidth is that divided by 180. A 90 s clip gets 50dp + 75dp = 125dp; any clip of
		// 180 s or more gets 200dp.
		int screenWidth = DensityUtil.getScreenWidth(getActivity());
		int keyWidth = screenWidth - DensityUtil.dip2px(getActivity(), 150);
		float stepWidth = (screenWidth - keyWidth) / (float) MaxAudioTime;
		if (t > MaxAudioTime) {
            t = MaxAudioTime;
		}
		int w = DensityUtil.dip2px(getActivity(), 50) + (int) (t * stepWidth);
		return w;
	}

	/**
	 * Requires initView() and initRecycler() to have run, because it uses signP, signImg and
	 * configTaskWyxxAdapter.
	 */
	private void initDatas() {
		if (tuban != null) {
			isChange=false;
			if (taskInfo.f_needsign == 1) {
				signP.setVisibility(View.VISIBLE);
				// The signature is stored as Base64 text and decoded into a bitmap; nothing is
				// drawn while it is null or empty.
				if (fieldKeyValue.get(F_SIGN) != null&&!"".equals(fieldKeyValue.get(F_SIGN))) {
					signImg.setImageBitmap(BitmapFactory.decodeByteArray(
							Base64Util.decode(fieldKeyValue.get(F_SIGN)), 0, Base64Util.decode(fieldKeyValue.get(F_SIGN)).length));
				}
			} else {
				signP.setVisibility(View.GONE);
			}
			audioMedias.clear();
			// In online preview the local media query is skipped, so the audio list stays empty.
			if (!mIsOnlinePreview) {
				String where = "where f_galleryid=?"+" and "
						+ "f_type"+" = ? ";
				// Selects only media rows whose f_galleryid equals the F_ID value and whose f_type
				// equals 3, oldest f_time first.
				String[] whereArgs = new String[2];
				whereArgs[0]=fieldKeyValue.get(F_ID);
				whereArgs[1]=String.valueOf(3);
				String orderby=" order by " + "f_time"+" asc";
				List<Media> S=dataManager.selectMedias(where,whereArgs, orderby,null, error);
				audioMedias.addAll(S);
				if (audioAdapter != null){
					audioAdapter.setItems(audioMedias);
					audioAdapter.notifyDataSetChanged();
				}
			
			}

			// Only fields with f_isoutwork == 1 are given to the edit list.
			List<TaskField> fieldBeans = new ArrayList<TaskField>();
			for (TaskField fb : tuban.getTaskFields()) {
				if (fb.f_isoutwork == 1) {
					fieldBeans.add(fb);
				}
			}
			configTaskWyxxAdapter.setDatas(fieldBeans);

		}
	}

	private void initRecycler() {
		audioRecordRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		// Keeps up to 50 off-screen rows bound, so their views and animations are not recycled
		// right away.
		audioRecordRecycler.setItemViewCacheSize(50);
		audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.record_rlv_item) {

			@Override
			protected void convert(ItemViewHolder viewHolder, final Media item, int position) {
				final LinearLayout audio_lin = viewHolder.getView(R.id.audio_lin);
				// Long press, which deletes, is turned off in online preview; the same rule is set
				// again at the end of convert.
				if (mIsOnlinePreview)
					audio_lin.setLongClickable(false);
				else
					audio_lin.setLongClickable(true);
				ImageView icon = viewHolder.getView(R.id.iv_audio_palying);
				TextView audioTime = viewHolder.getView(R.id.tv_audio_time);
				if (item != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getAudioLenght(item.getTimeLength()), DensityUtil.dip2px(getActivity(), 35));
					layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
					audio_lin.setLayoutParams(layoutParams);
					audioTime.setText(item.getTimeLength() + "\u2033");
				}
				// A rebind of a row flagged as started points the shared animationDrawable at this
				// row's icon and starts it.
				if (item.isStart()) {
					animationDrawable = (AnimationDrawable)icon.getDrawable();
					animationDrawable.start();
				}

				audio_lin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the row that is playing stops audio and animation, clears its
						// flag and rebinds the list.
						if (isPlay && playMedia != null && playMedia == item) {
							item.setStart(false);
							if (animationDrawable != null) {
								animationDrawable.selectDrawable(0);
								animationDrawable.stop();
							}
							AudioPlayer.stop();
							notifyDataSetChanged();
							isPlay = false;
						} else {
							// Otherwise stop the old animation and flag only the tapped item as
							// started; notifyDataSetChanged() then rebinds the list, and convert
							// starts that row's animation.
							if (animationDrawable != null) {
								animationDrawable.selectDrawable(0);
								animationDrawable.stop();
							}
							for (Media ad : audioMedias) {
								if (ad == item)
									ad.setStart(true);
								else
									ad.setStart(false);
							}
							AudioPlayer.stop();
							notifyDataSetChanged();
							isPlay = true;
							playMedia = item;
							// Online preview plays the download URL directly; otherwise the local
							// path is used if present.
							String path = mIsOnlinePreview ? item.getDownloadUrl() : item.getLocalPath();
							// The download branch runs only outside preview, when the local path
							// is null or empty.
							if (!mIsOnlinePreview && (item.getLocalPath() == null || (item.getLocalPath() != null && item.getLocalPath().equals("")))) {
								String url = item.getDownloadUrl();
								// No local copy yet: download the audio first, then play it
								Observable.just(1).map(new Function<Integer, File>() {
									@Override
									public File apply(Integer integer) throws Exception {
										// The download goes to CONFIG_TASK_PATH/<F_ID
										// value>/<media id>.mp3, creating the folder if needed.
										File parent = new File(SurveyApp.CONFIG_TASK_PATH+File.separator+fieldKeyValue.get(F_ID));
										if (!parent.exists()) {
											parent.mkdirs();
										}
										File out = new File(parent.getAbsolutePath(), item.getId() + ".mp3");
										out.createNewFile();
										// The server path is preferred over the download URL, and
										// the resolved OBS URL is used only when it is not empty.
										String reqUrl=TextUtils.isEmpty(item.getServerpath())?item.getDownloadUrl():item.getServerpath();
										String obsurl=((SurveyApp) getActivity().getApplication()).getSurveyLogic().getObsUrl(reqUrl, error);
										boolean t=false;
										t=((SurveyApp) getActivity().getApplication()).getSurveyLogic().downloadSamllFile(out, error,TextUtils.isEmpty(obsurl)?reqUrl:obsurl);
										if (t) {
											return out;
										}
										// On a failed download the empty file is deleted and the
										// thrown message, with the collected error text, reaches
										// the error consumer.
										out.delete();
										throw new Exception("语音下载失败！" + error);
									}
								}).compose(RxJavaUtil.<File>transformerToMain()).subscribe(new Consumer<File>() {
									@Override
									public void accept(File file) throws Exception {
										// The path is saved on the item and in the gallery
										// database, so the next tap plays the file without a
										// download. A failed database write only shows a toast,
										// and playback still goes ahead.
										item.setLocalPath(file.getAbsolutePath());
										boolean b = GalleryDbManager.getInstance(getActivity())
                                                .updateMediaLocalPath(item.getId(), file.getAbsolutePath(), error);
										if (!b) {
											Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
										}
										AudioPlayer.play(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mediaPlayer) {
												// Completion stops the shared animation and clears
												// isPlay, but leaves the item's start flag as it is.
												if (animationDrawable != null) {
													animationDrawable.selectDrawable(0);
													animationDrawable.stop();
													isPlay = false;
												}
											}
										});
									}
								}, new Consumer<Throwable>() {
									@Override
									public void accept(Throwable throwable) throws Exception {
										// Error path: clear the flag, stop the animation and
										// rebind, then show the error message.
										item.setStart(false);
										isPlay = false;
										if (animationDrawable != null) {
											animationDrawable.selectDrawable(0);
											animationDrawable.stop();
										}
										notifyDataSetChanged();
										Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								AudioPlayer.play(path, new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mediaPlayer) {
										if (animationDrawable != null) {
											animationDrawable.selectDrawable(0);
											animationDrawable.stop();
											isPlay = false;
										}
									}
								});
							}

						}

					}
				});
				audio_lin.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showComfrimDlg("是否删除该语音？", new TitleMessageDialog.TitleMessageDialogListener() {
							@Override
							public void onPositiveClick(TitleMessageDialog dialog) {
								dialog.dismiss();
                                // Deletes by media id together with the gallery id, then drops the
                                // item from memory and marks the fragment changed.
                                String where = "f_id = ? and f_galleryid = ?";
                                String[] args = {item.getId(), fieldKeyValue.get(F_ID)};
                                dataManager.deleteMedia(where, args);
								audioMedias.remove(item);
								isChange=true;
								if (audioAdapter != null) {
									audioAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onNegativeClick(TitleMessageDialog dialog) {
								dialog.dismiss();
							}
						});
						return true;
					}
				});
				audio_lin.setLongClickable(!mIsOnlinePreview);
			}
		};

		audioAdapter.setItems(audioMedias);
		audioRecordRecycler.setAdapter(audioAdapter);
		outworkeditRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		// Separates field rows with a 1dp divider in the bg color.
		outworkeditRecycler.addItemDecoration(new ItemDecorationPowerful(DividerItemDecoration.VERTICAL, rootView
                .getResources().getColor(R.color.bg), DensityUtil.dip2px(rootView
                .getContext(), 1)));
		configTaskWyxxAdapter = new ConfigTaskWyxxAdapter();
		outworkeditRecycler.setAdapter(configTaskWyxxAdapter);
	}

	/**
	 * Must run before initRecycler(), which sets up the two RecyclerViews found here.
	 */
	private void initView() {
		signP = (RelativeLayout) rootView.findViewById(R.id.dialog_task_wyxx_sign_p);
		signName = (TextView) rootView.findViewById(R.id.dialog_task_wyxx_sign_tv);
		signView = (RelativeLayout) rootView.findViewById(R.id.dialog_task_wyxx_signView);
		signImg = (ImageView) rootView.findViewById(R.id.dialog_task_wyxx_sign_img);
		signIcon = (ImageView) rootView.findViewById(R.id.item_gallery_bt_iv2);

		audioRecordRecycler = (RecyclerView) rootView.findViewById(R.id.dialog_taskzyxx_audio_recyclerview);
		// The signature comes back through the ACTIVITY_SIGN_ACTIION broadcast handled by
		// SignResultReceiver, not through an activity result.
		signView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(getActivity(), SignActivity.class);
				startActivity(it);
			}
		});
		outworkeditRecycler = (RecyclerView) rootView.findViewById(R.id.dialog_taskzyxx_outworkedit_recyclerview);
		signP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Soft keyboard is considered shown when it hides more than a third of the screen
				Rect r = new Rect();
				getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
				// Example: screenHeight 1920 and r.bottom 1100 give a difference of 820, which is
				// over 640, so the keyboard counts as shown.
				int heightDifference = screenHeight - r.bottom;
				boolean visible = heightDifference > screenHeight / 3;
				if (onKeyBoardLister != null) {
					onKeyBoardLister.showBaord(visible);
				}
			}
		});
	}

	/**
	 * Replaces tuban, rebuilds orginValues and reloads the views; fieldKeyValue keeps the f_id and
	 * f_sign values read by the constructor.
	 */
	public void initDatas(ConfigTaskTuban tuban) {
		this.tuban = tuban;
		orginValues.clear();
		for (TaskField fieldBean : tuban.getTaskFields()) {
			if (fieldBean.f_isoutwork == 1) {
				orginValues.put(fieldBean, fieldBean.getValue());
			}
		}
		initDatas();
	}

	@Override
	public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
		this.onKeyBoardLister = onKeyBoardLister;
	}

	@Override
	public boolean checkChange() {
		if (isChange) {
			return isChange;
		} else {
			if (configTaskWyxxAdapter != null) {
				HashMap<String, String> c=configTaskWyxxAdapter.contents;
				for (String key:c.keySet()) {
					for (TaskField f:tuban.getTaskFields()) {
						if (f.f_fieldname.equals(key)) {
							Object s1=c.get(key);
							Object s2=f.getValue();
							if (f.getValue()!=null) {
								s2=s2.toString();
							}
							if (!s1.equals(s2)) {
								return true;
							}
						}
					}
				}
			}
		}
		return isChange;
	}

	@Override
	public boolean checkChangeWithoutAudio() {
		if (configTaskWyxxAdapter != null) {
			HashMap<String, String> c=configTaskWyxxAdapter.contents;
			for (String key:c.keySet()) {
				for (TaskField f:tuban.getTaskFields()) {
					if (f.f_fieldname.equals(key)) {
						Object s1=c.get(key);
						// A null field value stays null, so any non-null adapter string counts as
						// a change.
						Object s2=f.getValue()!=null?f.getValue().toString():null;
						if (!s1.equals(s2)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Registered in onCreateView and unregistered in onDestroyView.
	 */
	private void registReciver() {
		signResultReciver = new SignResultReceiver();
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION), Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views are bound before the recyclers are built, and data loads last.
		rootView = (ViewGroup) inflater.inflate(R.layout.dialog_task_wyxx_edit, container, false);
		registReciver();
		initView();
		initRecycler();
		initDatas();
		return rootView;
	}

	@Override
	public void setOrginGallery(Gallery orginGallery) {
	}

	/**
	 * Receives the Base64 signature from SignActivity and stores it on the f_sign field and in
	 * fieldKeyValue.
	 */
	class SignResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String result = intent.getStringExtra("sign");
				if (tuban != null) {
					for (TaskField f : tuban.getTaskFields()) {
						// Only the first field named f_sign is updated; the image is redrawn
						// whenever tuban is set.
						if (f.f_fieldname.equals(F_SIGN)) {
							f.setValue(result);
							fieldKeyValue.put(F_SIGN, result);
							isChange=true;
							break;
						}
					}
					if (signImg != null) {
						signImg.setImageBitmap(BitmapFactory.decodeByteArray(
								Base64Util.decode(result), 0, Base64Util.decode(result).length));
					}
				}

			}
		}
	}

	@Override
	public boolean save(Gallery gallery) {
		if (configTaskWyxxAdapter != null) {
			HashMap<String, String> c=configTaskWyxxAdapter.contents;
			for (String key:c.keySet()) {
				for (TaskField f:tuban.getTaskFields()) {
					if (f.f_fieldname.equals(key)) {
						Object s;
						switch (f.f_fieldtype) {
						case "varchar":
						case "text":
							s=c.get(key);
							break;
						case "decimal":
						case "double":
							s= StringUtil.getDouble(c.get(key), 0);
							break;
						case "int":
						case "int4":
							s=StringUtil.getInt(c.get(key), 0);
							break;
						default:
							s=c.get(key);
							break;
						}
						f.setValue(s);
						break;
					}
				}
			}
		}
		return true;
	}

	private void showComfrimDlg(String msg, TitleMessageDialog.TitleMessageDialogListener listener) {
		// Two-button dialog with button texts no and yes; its size is set after show().
		TitleMessageDialog dlg = new TitleMessageDialog(getActivity(), null, msg,
                2);
		dlg.setCallback(listener);
		dlg.setButtonTexts("否", "是");
		dlg.show();
		dlg.setSize(0.85d, 0.22d);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registReciver() in onCreateView, so the receiver does not outlive the view.
		super.onDestroyView();
		if (signResultReciver != null) {
			getActivity().unregisterReceiver(signResultReciver);
		}
	}

	@Override
	public void addAudio(Media audio) {
		audioMedias.add(audio);
		isChange=true;
		if (audioAdapter != null) {
			for (Media ad : audioMedias) {
				ad.setStart(false);
			}
			audioAdapter.notifyDataSetChanged();
		}
	}
}
