/*
 * Hosts an XWebView page and connects its native requests to other screens and services: camera
 * capture, QR scanning, permission prompts, file uploads and location updates. onCreate builds an
 * H5XWebViewUIUtil, attaches every listener to it and only then calls onMount. Each request that
 * needs another screen starts an activity for result under its own request code, and
 * onActivityResult passes the returned extra back into the UI util. AppConfig.useAMap picks the
 * AMap or Baidu location client on every call, including the stop in onDestroy. Subclasses supply
 * the layout and web view ids and may change what the back action does.
 */
package com.garralin.cloudquery_leader.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.garralin.base.location.ALocationClient
import com.garralin.base.location.toLocation
import com.garralin.base.util.ActivityRegistry
import com.garralin.base.util.ContextUtil
import com.garralin.base.util.FileUtil2
import com.garralin.base.util.LogUtil2
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.gallery.camerax.BaseCameraXActivity
import com.garralin.cloudquery_leader.qrcode.GwWeChatCameraScanActivity
import com.garralin.cloudquery_leader.util.blocation.BDLocationClient
import com.garralin.cloudquery_leader.util.blocation.Utils
import com.garralin.cloudquery_leader.util.blocation.toLocation
import com.garralin.cloudquery_leader.workbench.ObsSdk
import com.rennolia.xwebview.H5XWebViewUIUtil
import com.rennolia.xwebview.OnLocationStateListener
import com.rennolia.xwebview.XWebView
import org.json.JSONObject
import config.AppConfig
import config.PathConstants

abstract class BaseXWVH5Activity : Activity() {
	/**
	 * onActivityResult tells the three child activities apart by these request codes, so they must
	 * stay distinct.
	 */
	private val REQUEST_CODE_QRCODE = 0x1010
	private val REQUEST_CODE_CAMERA = 0x1011
	private val H5_PERMISSIONS = 0x10999



	private lateinit var mApp: SurveyApp
	/**
	 * This stays null when the app had no applyOss at creation, so the upload listeners start no
	 * upload and this class never calls their success or error callbacks.
	 */
	private var mObsSdk : ObsSdk?= null
	/**
	 * When the web view's back action fires, true finishes the activity and false hands control to
	 * onWebClickBack.
	 */
	open fun canWebClickBack(): Boolean {
		return true
	}


	open fun onWebClickBack() {

	}

	/**
	 * Both clients are lazy, so a client is only built on first use.
	 */
	private val mBDLocationClient: BDLocationClient by lazy {
		BDLocationClient(applicationContext)
	}
	private val mALocationClient: ALocationClient by lazy {
		ALocationClient(applicationContext)
	}
	/**
	 * This is assigned in onCreate, and any access before that throws
	 * UninitializedPropertyAccessException.
	 */
	protected lateinit var mWebView: XWebView
	protected lateinit var mH5XWebViewUIUtil: H5XWebViewUIUtil
	abstract fun layoutId(): Int
	abstract fun xWebViewId(): Int
	protected open fun setLayoutParam(){

	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ActivityRegistry.register(this)
		setContentView(layoutId())
		ContextUtil.setStatusBarTransparent(this, true)
		// xWebViewId must name an XWebView inside the layoutId layout, or this lookup throws.
		mWebView = findViewById<XWebView>(xWebViewId())!!

		// The H5 log directory is created before it is given to the web view as both its HTTP log
		// path and its work path.
		val basePath = PathConstants.H5LOG_PATH
		FileUtil2.createDirs(basePath)
		mWebView.setHttpLogPath(basePath)
		mWebView.setWorkPath(basePath)
		mWebView.showNativeAppLog()
		mApp = applicationContext as SurveyApp
		if (mApp.applyOss != null) {
			mObsSdk = ObsSdk(applicationContext, mApp.applyOss)
		}
		// The first lambda receives the camera parameter JSON and the second receives the scan
		// parameters.
		mH5XWebViewUIUtil = H5XWebViewUIUtil(applicationContext, mWebView, {
			takeCamera(it)
		}) {
			// Shows the scan result unless the parameters say otherwise; unparsable parameters hide it
			val useCustom = try {
				if (TextUtils.isEmpty(it)) {
					true
				} else {
					val json = JSONObject(it)
					if (json.has("showResult")) {
						json.getBoolean("showResult")
					} else {
						true
					}
				}
			} catch (e: Exception) {
				false
			}
			goScanQr(useCustom)
		}
		// Both upload listeners pass every argument through unchanged, including the caller's
		// success and error callbacks.
		mH5XWebViewUIUtil.setPutFileByUrlListener { source, header, writeUrl, readUrl, onSuccess, onError ->
			mObsSdk?.putFileByUrl(source, header, writeUrl, readUrl, onSuccess, onError)
		}
		mH5XWebViewUIUtil.setPutFileListener { localPath, servePath, type, onSuccess, onError ->
			mObsSdk?.putOBSFile(localPath, servePath, type, onSuccess, onError)
		}
		// Permission names are sent as a String array under "permissions", and the answer returns
		// under H5_PERMISSIONS as the "permissions_state" extra.
		mH5XWebViewUIUtil.setRequestPermissions {
			val realPermission = it.toTypedArray()
			val intent = Intent(applicationContext, H5PermissionsActivity::class.java)
			intent.putExtra("permissions", realPermission)
			startActivityForResult(intent, H5_PERMISSIONS)
		}
		mH5XWebViewUIUtil.setLocationListener(object : OnLocationStateListener {
			override fun onAddLocationChangeListener(locationListener: (String) -> Unit): Boolean {
				LogUtil2.debug("lihua", "amap 开始监听")
				// The flag is read again on every listener call, so adding, starting, stopping and
				// removing reach the same client only while the flag keeps its value.
				if (AppConfig.useAMap){
					mALocationClient.addListener {
						LogUtil2.info("lihua","h5 amapLocation: lon=${it.longitude}, lat=${it.latitude}, loctype=${it.locationType}, trustLevel=${it.trustedLevel}")
						val gpsLoc = it.toLocation()
						LogUtil2.info("lihua","onAddLocationChangeListener gaode amap: origin=${it.longitude}, ${it.latitude}, gps=${gpsLoc.longitude}, ${gpsLoc.latitude}")

						// In the AMap payload, coordinates are first converted by toLocation, and
						// both "town" and "district" are filled from district. "radius" holds
						// accuracy and "direction" holds bearing. "time" comes from the fix, while
						// "appLocationTime" is the device clock when the JSON is built.
						val json = JSONObject().apply {
							this.put("appLocationTime", System.currentTimeMillis())
							this.put("time", it.time)
							this.put("longitude", gpsLoc.longitude)
							this.put("latitude", gpsLoc.latitude)
							this.put("addrStr", it.address)
							this.put("province", it.province)
							this.put("cityCode", it.cityCode)
							this.put("town", it.district)
							this.put("streetNumber", it.streetNum)
							this.put("hasSpeed", it.hasSpeed())
							this.put("radius", it.accuracy)
							this.put("speed", it.speed)
							this.put("district", it.district)
							this.put("locType", it.locationType)
							this.put("direction", it.bearing)
							this.put("locationDescribe", it.description)
						}
						locationListener(json.toString())
					}
				} else {
					mBDLocationClient.registerListener {
						val gpsLoc = it.toLocation()
						LogUtil2.info("lihua","onAddLocationChangeListener baidu: origin=${it.longitude}, ${it.latitude}, gps=${gpsLoc.longitude}, ${gpsLoc.latitude}")

						// The Baidu payload also carries "hasRadius" and "locationCNDescribe",
						// which the AMap payload lacks, so page code must accept either set of
						// keys.
						val json = JSONObject().apply {
							this.put("appLocationTime", System.currentTimeMillis())
							this.put("town", it.address.town )
							this.put("province", it.address.province)
							this.put("streetNumber", it.address.streetNumber)
							this.put("cityCode", it.cityCode)
							this.put("addrStr", it.addrStr)
							this.put("time", it.time)
							this.put("longitude", gpsLoc.longitude)
							this.put("latitude", gpsLoc.latitude)
							this.put("hasRadius", it.hasRadius())
							this.put("hasSpeed", it.hasSpeed())
							this.put("radius", it.radius)
							this.put("speed", it.speed)
							this.put("district", it.district)
							this.put("locType", it.locType)
							this.put("direction", it.direction)
							this.put("locationDescribe", it.locationDescribe)
							//中文描述
							this.put("locationCNDescribe", Utils.locTypeDesc(it.locType))
						}
						locationListener(json.toString())
					}
				}
				return true
			}

			override fun onStart(): Boolean {
				LogUtil2.debug("lihua", "amap 开启定位")
				if (AppConfig.useAMap){
					// For AMap, init runs before every start, while the Baidu client is started
					// directly.
					mALocationClient.init()
					mALocationClient.start()
				}else {
					mBDLocationClient.start()
				}
				return true
			}

			override fun onStop(): Boolean {
				LogUtil2.debug("lihua", "amap 停止定位")
				if (AppConfig.useAMap){
					mALocationClient.stop()
				}else {
					mBDLocationClient.stop()
				}
				return true
			}

			override fun onRemoveLocationChangeListener(): Boolean {
				LogUtil2.debug("lihua", "amap onRemoveLocationChangeListener")
				if (AppConfig.useAMap){
					// With AMap, removing the listener stops the whole client; with Baidu, only
					// unregisterListener is called here.
					mALocationClient.stop()
				}else {
					mBDLocationClient.unregisterListener()
				}
				return true
			}

			override fun onRequestLocation(): Boolean {
				LogUtil2.debug("lihua", "amap 请求定位")
				if (AppConfig.useAMap){
					// With AMap, a single location request is served by starting the client again.
					mALocationClient.start()
				}else {
					mBDLocationClient.requestLocation()
				}
				return true
			}

		})
		// onMount runs only after all listeners are set, so the util already has them when it
		// mounts.
		mH5XWebViewUIUtil.onMount()
		mWebView.setBackListener {
			if (canWebClickBack()) {
				this@BaseXWVH5Activity.finish()
			} else {
				onWebClickBack()
			}
		}
	}



	/**
	 * onDestroy stops whichever client the flag currently selects, unmounts the util and then
	 * undoes the registry entry made in onCreate.
	 */
	override fun onDestroy() {
		super.onDestroy()
		if (AppConfig.useAMap){
			mALocationClient.stop()
		}else {
			mBDLocationClient.stop()
		}
		mH5XWebViewUIUtil.onUnMount()
		ActivityRegistry.unregister(this)
	}

	/**
	 * The parameter must be a JSON object with string fields mediaPath and mediaName. A null
	 * string or a missing key throws here, and nothing in this method catches it.
	 */
	private fun takeCamera(pararmJsonStr: String?) {
		val json = JSONObject(pararmJsonStr)
		val mediaPath = json.getString("mediaPath")
		val mediaName = json.getString("mediaName")
		val cameraIntent = Intent(applicationContext, BaseCameraXActivity::class.java)
		cameraIntent.putExtra("mediaName", mediaName)
		cameraIntent.putExtra("mediaPath", mediaPath)
		startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
	}

	protected fun onTakePictureEnd(media: String) {
		mH5XWebViewUIUtil.onTakePictureEnd(media)
	}

	protected fun onQrScanEnd(text: String) {
		mH5XWebViewUIUtil.onProcessQRCodeResult(text)
	}


	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only RESULT_OK results are handled, so a cancelled scan, photo or permission prompt
		// gives the page no callback. The camera branch requires both data and "media"; the other
		// two branches skip a null data but require their extra.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_QRCODE) {
				if (data != null) {
					val result = data.getStringExtra("scan_result")
					onQrScanEnd(result!!)
				}
			} else if (requestCode == REQUEST_CODE_CAMERA) {
				val mediastring = data!!.getStringExtra("media")
				onTakePictureEnd(mediastring!!)
			} else if (requestCode == H5_PERMISSIONS) {
				if (data != null) {
					val result = data.getStringExtra("permissions_state")
					mH5XWebViewUIUtil.onRequestPermissionsEnd(result!!)
				}
			}
		}
	}

	/**
	 * The default is FileUtil2's root path, and subclasses may override it.
	 */
	open fun appRootPath(): String {
		return FileUtil2.getRootPath()
	}

	/*扫码*/

	protected fun goScanQr(showResult : Boolean) {
		val startIntent = Intent(this, GwWeChatCameraScanActivity::class.java)
		// For example, scan parameters {"showResult":false} reach the scanner as false, while
		// empty parameters reach it as true.
		startIntent.putExtra("showResult" , showResult)
		startActivityForResult(startIntent, REQUEST_CODE_QRCODE)
	}

	/**
	 * The dialog cannot be closed by touching outside it or by pressing back, so code that shows
	 * it must also dismiss it.
	 */
	protected val mProgressDialog: ProgressDialog by lazy {
		ProgressDialog(this).apply {
			this.setCanceledOnTouchOutside(false)
			this.setCancelable(false)
		}
	}

	companion object{
		private const val TAG = "BaseXWVH5Activity"
	}
}
