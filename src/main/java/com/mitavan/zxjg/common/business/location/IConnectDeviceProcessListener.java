package com.mitavan.zxjg.common.business.location;

/**
 * @Describe 连接过程打印日志
 */
public interface IConnectDeviceProcessListener {

	/**
	 *
	 * @param rate		进度数值
	 * @param process	进度日志
	 */
	public void onDeviceLoadProcess(int rate, String process);

	/**
	 * 连接结果
	 * @param success
	 */
	public void onDeviceLoadResult(boolean success);
}
