/*
 * Describes one attachment, with its name, byte size, owning ids and server and local paths, and
 * derives display data from them: a type code guessed from the path extension when none is stored,
 * a name that carries an extension, and a readable size. getFilenameWithSuffix calls getFileType
 * first, so the two stay consistent.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import android.text.TextUtils;

import com.garralin.base.util.FileUtil2;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ConfigAttachEntity {
	private String fileName;
	private long fileSizeInB;
	private String bizId;
	private String tbId;
	private String serverPath;
	private String localPath;
	private int fileType;//0-其他类型，1-PDF，2-Word,3-图片


	public String getBizId() {
		return bizId;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSizeInB() {
		return fileSizeInB;
	}

	public int getFileType() {
		String filePath = null;
		// Only an unset type (0) with at least one path is derived; a non-zero stored type is
		// returned unchanged, and 0 comes back only when both paths are empty.
		if((!TextUtils.isEmpty(serverPath)||!TextUtils.isEmpty(localPath))&&fileType==0) {
			// The local path wins over the server path when both are set.
			if(!TextUtils.isEmpty(localPath)) {
				filePath = localPath;
			}
			else
			{
				// Drops a URL query string before the extension is taken; a ? at position 0 is not
				// cut because the index must be above 0.
				int index = serverPath.indexOf("?");
				filePath = index>0?serverPath.substring(0,index):serverPath;
			}

			String suffix = FileUtil2.getExtension(filePath);
			// Suffixes are compared with their leading dot; anything that is neither PDF nor Word,
			// images included, maps to 3.
			if(".pdf".equals(suffix)) {//pdf
				return 1;
			}
			else if(".doc".equals(suffix)||".docx".equals(suffix))//word
			{
				return 2;
			}
			else{//照片 或其他
				return 3;
			}
		}
		return fileType;
	}

	public String getFilenameWithSuffix()
	{
		//查找本地路径或从后台url中获取
		String filePath = null;
		// A type of 0 here means neither path is set, so there is nothing to take an extension
		// from.
		if(getFileType()==0)
			return fileName;

		// A name that already contains a dot is taken to carry its extension.
		if(!TextUtils.isEmpty(fileName)&&fileName.contains("."))
			return fileName;

		String filenameWithSuffix = null;
		if(!TextUtils.isEmpty(serverPath)||!TextUtils.isEmpty(localPath))
		{
			if(!TextUtils.isEmpty(localPath)) {
				filePath = localPath;
			}
			else
			{
				int index = serverPath.indexOf("?");
				filePath = index>0?serverPath.substring(0,index):serverPath;
			}

			String suffix = FileUtil2.getFileName(filePath);
			if(!TextUtils.isEmpty(suffix)) {
				filenameWithSuffix = suffix;
				if(!TextUtils.isEmpty(fileName)) {
					int index = suffix.indexOf(".");
					// Keeps the stored name and appends everything from the first dot of the
					// path's file name, e.g. report plus x.tar.gz gives report.tar.gz; with no
					// stored name the path's name is used as is.
					filenameWithSuffix = index>=0?fileName + suffix.substring(index):fileName;
				}
				return filenameWithSuffix;
			}
		}
		// Null when no name can be taken from either path.
		return filenameWithSuffix;
	}

	public String getFormatFileSize() {
		//格式化附件大小
		NumberFormat formater = new DecimalFormat("#0.0");
		String size;
		// Units step by 1024 with one decimal; e.g. 1536 bytes gives 1.5KB, 3145728 gives 3.0MB,
		// and anything under 1 MB, even 10 bytes (0.0KB), is shown in KB.
		if(fileSizeInB==0)
			size = "0B";
		else if(fileSizeInB<1024*1024)
			size = formater.format(fileSizeInB * 1.0 / 1024) + "KB";
		else if(fileSizeInB<1024*1024*1024)
			size = formater.format(fileSizeInB * 1.0 / 1024 / 1024) + "MB";
		else
			size = formater.format(fileSizeInB * 1.0 / 1024 / 1024 / 1024) + "GB";
		return size;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public String getTbId() {
		return tbId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSizeInB(long fileSizeInB) {
		this.fileSizeInB = fileSizeInB;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public void setTbId(String tbId) {
		this.tbId = tbId;
	}

	@Override
	public String toString() {
		return "ConfigAttachEntity{" +
				"fileName='" + fileName + '\'' +
				", fileSize=" + fileSizeInB +
				", bizId='" + bizId + '\'' +
				", tbId='" + tbId + '\'' +
				", serverPath='" + serverPath + '\'' +
				", localPath='" + localPath + '\'' +
				", fileType=" + fileType +
				'}';
	}
}
