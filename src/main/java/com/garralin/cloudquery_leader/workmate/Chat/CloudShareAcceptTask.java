/*
 * Accepts a shared batch of cloud services on a worker thread, stores each one locally and fetches
 * its result: an analysis PDF or a query-result database. It reports back to the chat screen
 * through tasks posted to the UI thread. Before anything is written, every service must carry both
 * ids and a tag found among the analyse and cloud node lists. A failure for one service does not
 * stop the loop; it is appended to the activity's shared cloudErr buffer, often with the text the
 * failing call left in strErr. cloudErr is read after the loop to choose which UI tasks to post.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.math.BigInteger;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CloudShareAcceptTask implements Runnable {
	final ChatActivity activity;
	final String shareId;
	/**
	 * Raw list whose elements are cast to CloudService below; the same objects are mutated (type,
	 * state, pdfPath) while they are processed.
	 */
	final List services;
	final String remark;
	final int mode;

	CloudShareAcceptTask(ChatActivity activity, String shareId, List services, String remark, int mode) {
		this.activity = activity;
		this.shareId = shareId;
		this.services = services;
		this.remark = remark;
		this.mode = mode;
	}

	@Override
	public void run() {
		boolean success;
		// Chat type 2 routes the accept through the work-group call, and any other value uses the
		// plain share call; both report errors into activity.strErr.
		if (activity.m_ChatType == 2) {
			success = activity.mApp.getSurveyLogic().acceptShareCloudInWorkGroup(shareId, services, activity.strErr);
		} else {
			success = activity.mApp.getSurveyLogic().acceptShareCloud(shareId, services, activity.strErr);
		}
		// A service missing either id or requestId blocks the whole batch; the loop keeps going,
		// but one hit is enough.
		boolean isHaveNullOfId = false;
		for (Object item : services) {
			CloudService service = (CloudService) item;
			if (TextUtils.isEmpty(service.id) || TextUtils.isEmpty(service.requestId)) {
				isHaveNullOfId = true;
			}
		}
		// An empty list is handled like a failed accept or a missing id and ends in
		// ShareAcceptFailedTask.
		if (success && services.size() != 0 && !isHaveNullOfId) {
			// Stays false when neither node list yields a tag, so an empty tag pool rejects the
			// batch just as a mismatch does.
			boolean isTagConsistent = false;
			List<CloudTag> tags = new ArrayList<>();
			List<CloudTag> tagsAnalyseNodes = CloudUtil.getCloudTagsFromNodes(activity.mApp.getAnalyseNodeList());
			List<CloudTag> tagsNodes = CloudUtil.getCloudTagsFromNodes(activity.mApp.getCloudNodeList());
			if (null != tagsAnalyseNodes && tagsAnalyseNodes.size() > 0) {
				tags.addAll(tagsAnalyseNodes);
			}
			if (null != tagsNodes && tagsNodes.size() > 0) {
				tags.addAll(tagsNodes);
			}
			if (!CollectionUtil.isEmpty(tags)) {
				isTagConsistent = true;
				// Each service's tag must equal some tag in the pool; the first service without a
				// match ends the check.
				for (Object item : services) {
					CloudService service = (CloudService) item;
					boolean isTagEqual = false;
					for (CloudTag t : tags) {
						if (service.tag.equals(t.getTag())) {
							isTagEqual = true;
							break;
						}
					}
					if (!isTagEqual) {
						isTagConsistent = false;
						break;
					}
				}
			}
			// Nothing has been written to the database yet, so returning here leaves no partial
			// import.
			if (!isTagConsistent) {
				ThreadUtil.runOnUiThread(new CloudTagMismatchTask(this));
				return;
			}

			// Cleared first because its length after the loop is the only signal that some service
			// failed.
			activity.cloudErr.setLength(0);
			for (Object item : services) {
				CloudService item1 = (CloudService) item;
				// Set before addNewCloudToDb so the inserted row carries these values; state is
				// later moved to 1 or 3 by the update calls.
				item1.type = 2;
				item1.state = 0;
				item1.isPreview = false;
				if (!CloudDbManager.getInstance(activity.mContext).addNewCloudToDb(item1, activity.strErr)) {
					activity.cloudErr.append("数据加载失败：").append(activity.strErr);
					continue;
				}
				// typeMark 1 takes the analysis-PDF path; every other value takes the query-result
				// path.
				if (item1.typeMark == 1) {
					// Folder per request and per service, USER_PATH/cloud/pdf/<requestId>/<id>/,
					// ending in a separator so the file name can be appended directly.
					String pdfDir = SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "pdf" + File.separator + item1.requestId + File.separator + item1.id + File.separator;
					//下载分析pdf
					String bh = item1.bh;
					// A numeric bh below the last local analyse number plus 2 gets an "NO."
					// prefix. For example, bh "5" with a last number of 7 gives maxBh 9, and 5 < 9
					// gives "NO.5". BigInteger lets bh exceed the int range.
					if (StringUtil.isNumeric(item1.bh)) {
						int maxBh = CloudDbManager.getInstance(activity.mContext.getApplicationContext()).getLastAnalyseBh(activity.strErr) + 2;
						if (new BigInteger(item1.bh).compareTo(BigInteger.valueOf(maxBh)) < 0) {
							bh = "NO." + item1.bh;
						}
					}
					String pdfName = bh + item1.tag + "p.pdf";
					if (activity.mApp.getSurveyLogic().downloadCloudAnalysePdf(pdfDir, pdfName, 1, item1.requestId, item1.tag, activity.strErr)) {//pdf存放路径
						// pdfPath is assigned before the existence check, so it holds the expected
						// path even if no file was written.
						if (FileUtil.isFileExist(item1.pdfPath = pdfDir + pdfName)) {
							long fileSize = 0;
							try {
								fileSize = FileUtil.getFileSize(item1.pdfPath);
							} catch (IOException e2) {
								activity.cloudErr.append("数据读取失败：").append(activity.strErr);
								continue;
							}
							// A zero-byte PDF is recorded as state 3, and the row added above
							// stays in the database.
							if (fileSize == 0) {
								item1.state = 3;
								Log.e("haha", " 获取到的pdf文件大小为0");
								if (!CloudDbManager.getInstance(activity.mContext).updateCloudAnalyzeState(item1, activity.strErr)) {
									Log.e("haha", "run: " + activity.strErr);
								}
								activity.cloudErr.append("云分析失败：").append(activity.strErr);
								continue;
							}
							// State 1 and the full record are stored only for a non-empty path;
							// otherwise state 3 is stored and the error recorded.
							if (!TextUtils.isEmpty(StringUtil.getString(item1.pdfPath, "null", ""))) {//保证不为null
								item1.state = 1;
								if (!CloudDbManager.getInstance(activity.mContext).updateCloudAnalyze(item1, activity.strErr)) {
									Log.e("haha", "run: " + activity.strErr);
								}
							} else {
								item1.state = 3;
								if (!CloudDbManager.getInstance(activity.mContext).updateCloudAnalyzeState(item1, activity.strErr)) {
									Log.e("haha", "run: " + activity.strErr);
								}
								activity.cloudErr.append("云分析失败：").append(activity.strErr);
								continue;
							}
						} else {
							activity.cloudErr.append("数据下载失败：").append(activity.strErr);
							continue;
						}
					} else {
						activity.cloudErr.append("数据下载失败：").append(activity.strErr);
						continue;
					}
				} else {//查询云
					// A query service without a url is skipped without touching cloudErr, so it
					// does not block the success task.
					if (TextUtils.isEmpty(item1.url)) {
						continue;
					}
					if (!activity.mApp.getSurveyLogic().downloadCloudResult(item1.id, item1.url, activity.strErr)) {
						activity.cloudErr.append("数据加载失败：").append(activity.strErr);
						continue;
					} else {
						// The downloaded result is expected at CLOUD_TEMP_PATH/<id>.db; it must
						// exist and be non-empty before it is imported.
						if (FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + item1.id + ".db")) {
							try {
								if (FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + item1.id + ".db") == 0) {
									item1.state = 3;
									if (!CloudDbManager.getInstance(activity.mContext).updateCloudAnalyzeState(item1, activity.strErr)) {
										Log.e("haha", "run: " + activity.strErr);
									}
									activity.cloudErr.append("云查询分析失败：");
									continue;
								}
							} catch (IOException e1) {
								activity.cloudErr.append("数据读取失败：");
								continue;
							}
							// Rows from the downloaded database are imported against the current
							// cloud node list.
							if (!CloudDbManager.getInstance(activity.mContext).importCloudFromDownload(activity.mApp.getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH + File.separator + item1.id + ".db", activity.strErr)) {
								activity.cloudErr.append("数据获取失败：").append(activity.strErr);
								continue;
							}
						} else {
							activity.cloudErr.append("数据下载失败：").append(activity.strErr);
							continue;
						}
					}
				}
			}
			// Posted whether or not any service failed. The success task follows only when
			// cloudErr stayed empty, and no further task is posted here when errors were recorded.
			ThreadUtil.runOnUiThread(new CloudImportDoneTask(this));
			if (activity.cloudErr.length() <= 0) {
				ThreadUtil.runOnUiThread(new CloudImportSuccessTask(this));
			} else {
				return;
			}
		} else {
			ThreadUtil.runOnUiThread(new ShareAcceptFailedTask(this));
			return;
		}
	}
}
