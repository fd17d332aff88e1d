/*
 * Shows a task's photos as a three-column grid and switches to a full-size pager when one is
 * tapped, keeping the host ShapeCollectMapActivity's photo markers and shapes in step with the
 * selected photo. Photo lists and pager state live in PicsViewModel (pics, jgzpList, bigPic,
 * picListSelectPoition, viewPagerAdapter), so the fragment mostly routes clicks to view-model
 * calls and toggles which bottom bar is visible. Taking a photo goes through a camera permission
 * check, then CameraActivity with request code 10010, and ends in onActivityResult, which builds a
 * MediasGdzlData and saves it. Adjusting a photo's position goes through AdjustMapActivity with
 * request code 10041. mapActivity is assigned in onViewCreated, and most methods here read it.
 */
package com.lorriren.collect.ui

import com.lorrara.ktmvvm.base.fragment.BaseVmDbFragment
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import checkcode.AdjustedCheckCodeGenerator
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.example.tool.camrea.CameraActivity
import com.example.tool.camrea.adapter.ViewPagerAdapter
import com.example.tool.camrea.bean.PhotoBean
import com.example.tool.utils.LocationUtils
import com.example.tool.utils.MediaFileUtils
import com.lorriren.collect.R
import com.lorriren.collect.adapter.BottomPicsAdapter
import com.lorriren.collect.databinding.GykjFragmentFromPicBinding
import com.lorriren.collect.vm.PicsViewModel
import com.lorriren.common.util.DateUtils
import com.lorriren.datalibrary.bean.AdjustBean
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.getTaskID
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.google.gson.reflect.TypeToken
import com.mapbox.geojson.Feature
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.UUID

@AndroidEntryPoint
class PicsFragment : Hilt_PicsFragment<PicsViewModel, GykjFragmentFromPicBinding>(), ViewPager.OnPageChangeListener,BottomPicsAdapter.OnItemClickListener {

    /**
     * Grid adapter created in initView; createObserver and onActivityResult replace its items, so
     * it must exist before either runs.
     */
    lateinit var adapter: BottomPicsAdapter

    /**
     * Host activity, cast from activity in onViewCreated; used for intents, map drawing and the
     * activity's bottom bar.
     */
    lateinit var mapActivity: ShapeCollectMapActivity

    /**
     * Cleared by each back handler in initView when the view returns from the pager to the grid.
     */
    var showBigPic: Boolean = false

    /**
     * Read-through view of the view-model's list, so the list survives while the view model does.
     */
    val pics: List<MediasGdzlData>?
        get() {
            return viewModel.pics
        }

    /**
     * Stores a mutable copy, so later changes to the view-model list do not touch the caller's
     * list.
     */
    fun setPics(newPics: List<MediasGdzlData>) {
        viewModel.pics = newPics.toMutableList()
    }

    /**
     * Remembers the tapped item first so onRequestPermissionsResult can reopen the camera for it
     * once permission is granted.
     */
    override fun itemOnClick(v: View, postion: Int, item: MediasGdzlData) {
        viewModel.currentItem = item
        if (v.id == R.id.rl_take_photo) {
            // Both camera and audio must be granted; otherwise it asks for both and waits for
            // onRequestPermissionsResult.
            if (!PermissionUtils.isGranted( Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(mapActivity, arrayOf<String>(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO),
                    viewModel.CANMREA_REQUEST_CODE)
            } else {
                gotoCamreaActivity(item)
            }
        } else if (v.id == R.id.rl_pic) {
            // A picurl that is non-empty and contains "medias" or "http" counts as an uploaded
            // photo; anything else is treated as local and gets the local bottom bar.
            if (!StringUtils.isEmpty(item.picurl) && (item.picurl.contains("medias") || item.picurl.contains("http"))) {
                // An http URL is viewable only when previewUrl is set; otherwise it shows a toast
                // and returns before the pager opens.
                if (!item.picurl.contains("http") || item.previewUrl != null){
                    // The back-only bar appears when the status starts with the WEBSUBMITED name
                    // and is none of the four BACKSUBMIT names; every other status gets the online
                    // bar with its delete and save actions.
                    if(viewModel.childTask.defaultFields.submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED)) && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
                        && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
                        && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                        && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)) {
                        binding.tvPicBack.visibility = View.VISIBLE
                    } else {
                        binding.llInternetBottom.visibility = View.VISIBLE
                    }
                } else {
                    ToastUtils.showShort("该图片地址异常")
                    return
                }
            } else {
                binding.tvPicBack.visibility = View.GONE
                binding.llInternetBottom.visibility = View.GONE
                binding.llLocalBottom.visibility = View.VISIBLE
            }

            // Hides the activity's own bottom bar while the pager covers the grid; the back
            // handlers in initView restore it.
            swithActivityBotoom(false)
            binding!!.rvPics.visibility = View.GONE
            binding!!.flVp.visibility = View.VISIBLE
            // loadPics is expected to fill bigPic, whose observer in createObserver then calls
            // showBigPic.
            viewModel.loadPics(adapter.items, item)
            mapActivity.addPicShapeToMap(item)
            mapActivity.addPicToMap(item, viewModel.pics)
        } else if (v.id == R.id.rl_cloud_pic) {
            // The !! assumes submitStatus is non-null; the same field is then checked for length 0
            // without a null guard.
            val equals: Boolean = viewModel.childTask.defaultFields.submitStatus!!.equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT))
            val equals2: Boolean = viewModel.childTask.defaultFields.submitStatus!!.equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))
            // Empty, UNSUBMIT and UNFINISH mean nothing has been uploaded yet, so it shows a toast
            // instead of fetching cloud photos.
            if (viewModel.childTask.defaultFields.submitStatus.length == 0 || equals || equals2) {
                ToastUtils.showShort("没有云端照片")
            } else {
                viewModel.getCludPics()
            }
        }
    }

    /**
     * Builds the CameraActivity intent; the result comes back to onActivityResult under request
     * code 10010.
     */
    private fun gotoCamreaActivity(item: MediasGdzlData) {
        val intent = Intent(mapActivity, CameraActivity::class.java)
        // Only items of type "0" get the SUBTYPE extras.
        if(item.getType() == "0") {
            intent.putExtra("SUBTYPE", 1)
            intent.putExtra("SUBTYPE_NAME","")
        }

        // 拍摄照片存储的路径
        FileUtils.createOrExistsDir(viewModel.picPath)

        // Collects one GeoJSON string per photo that has psjd, psfw, lat84 and lon84 all set,
        // taking only the first parsed feature. A photo missing any of the four, or yielding no
        // features, adds nothing.
        val shapelist: MutableList<String> = ArrayList<String>()
        for (pic in viewModel.pics) {
            if (pic.psjd != null && pic.psfw != null && pic.lat84 != null && pic.lon84 != null) {
                val features: List<Feature> =
                    mapActivity.parseFeature(pic)
                if (features.size > 0) {
                    val str: String = features[0].toJson()
                    shapelist.add(str)
                }
            }
        }

        intent.putExtra("type", "1")
        intent.putExtra("extendName", "")
        intent.putExtra("PHOTO_DIR", viewModel.picPath) // 照片保存路径
        intent.putExtra("USERNAME", USERDATA.rname ?: "")
        // 拍照时可选的shape
        intent.putExtra("shape", GsonUtils.toJson(shapelist))
        // 地图标注
        intent.putExtra("", viewModel.childTask.mapMark)
        // 当前定位，LON：经度，LAT：纬度
        intent.putExtra("LON", mapActivity.currentPoint?.longitude())
        intent.putExtra("LAT", mapActivity.currentPoint?.latitude())

        // 中心点坐标
        if (viewModel.childTask.defaultFields.xzb != null && viewModel.childTask.defaultFields.yzb != null) {
            intent.putExtra("CENTER_LON", viewModel.childTask.defaultFields.xzb?.toDouble())
            intent.putExtra("CENTER_LAT", viewModel.childTask.defaultFields.yzb?.toDouble())
        }

        startActivityForResult(intent, 10010)
    }

    private fun isVideo(file: String): Boolean {
        var result = false
        try {
            if (file.endsWith("") || file.endsWith("")) {
                result = true
            }
        } catch (e: Exception) {
            return false
        }
        return result
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Stores the position first, because refreshButton and the delete, save and adjust handlers
     * all index by picListSelectPoition.
     */
    override fun onPageSelected(position: Int) {
        viewModel.picListSelectPoition=position
        // The cast assumes bigPic already holds a list; it is filled before the pager is shown.
        refreshButton(viewModel.bigPic.value as List<PhotoBean>)

        // The size guard skips the map and bar updates when the location list is shorter than the
        // pager.
        if (viewModel.getLocationPic().size>position) {
            val mediasGdzlData = viewModel.getLocationPic()[position]
            mapActivity.addPicShapeToMap(mediasGdzlData)
            mapActivity.addPicToMap(mediasGdzlData, viewModel.pics)
            // Same uploaded-or-local and submit-status rules as in itemOnClick, except that here
            // the unused bars are also hidden, so exactly one bottom bar stays visible.
            if(!StringUtils.isEmpty(mediasGdzlData.picurl) && (mediasGdzlData.picurl.contains("medias") || mediasGdzlData.picurl.contains("http"))){
                if(viewModel.childTask.defaultFields.submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED)) && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
                    && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
                    && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                    && viewModel.childTask.defaultFields.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
                    binding.tvPicBack.visibility = View.VISIBLE
                    binding.llInternetBottom.visibility = View.GONE
                }else{
                    binding.tvPicBack.visibility = View.GONE
                    binding.llInternetBottom.visibility = View.VISIBLE
                }
                binding.llLocalBottom.visibility = View.GONE
            }else{
                binding.llLocalBottom.visibility = View.VISIBLE
                binding.tvPicBack.visibility = View.GONE
                binding.llInternetBottom.visibility = View.GONE
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    //刷新左右切换按钮
    private fun refreshButton(mImages: List<PhotoBean>) {
        // Worked cases: one photo at 0 hides both arrows; three photos at 0 hides left and shows
        // right; at 2 shows left and hides right; at 1 shows both.
        if (viewModel.picListSelectPoition == 0 && mImages.size > 0) {
            if (mImages.size == 1) {
                binding.ivLeft.visibility = View.GONE
                binding.ivRight.visibility = View.GONE
                return
            }
            binding.ivLeft.visibility = View.GONE
        }else if(viewModel.picListSelectPoition != 0 && mImages.size>1 && viewModel.picListSelectPoition == mImages.size-1) {
            binding.ivLeft.visibility = View.VISIBLE
            binding.ivRight.visibility = View.GONE
            return;
        }
        else {
            binding.ivLeft.visibility = View.VISIBLE
        }
        binding.ivRight.visibility = View.VISIBLE
    }

    /**
     * 本地保存
     */
    private fun saveLocal() {
        viewModel.saveLocal()
    }

    /**
     * 保存到系统相册
     */
    private fun saveToLocalSystem(imagePath: String) {
        // Copies the file into the DCIM folder under a millisecond-timestamp name and registers
        // the copy with the gallery. A missing source file only shows a toast.
        val picFile = File(imagePath)
        if (picFile.exists()) {
            val outputFilePath = MediaFileUtils.getSDcardDCIMFile(mapActivity)
            if (isVideo(imagePath)) {
                val file = outputFilePath + System.currentTimeMillis() + ""
                MediaFileUtils.copyFile(picFile.absolutePath, file)
                MediaFileUtils.addVideoToGallery(file, mapActivity)
            } else {
                val file = outputFilePath + System.currentTimeMillis() + ".jpg"
                MediaFileUtils.copyFile(picFile.absolutePath, file)
                MediaFileUtils.addImageToGallery(file, mapActivity)
            }
            ToastUtils.showShort("")
        } else {
            ToastUtils.showShort("")
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. The
     * !! means a null posted value would crash.
     */
    override fun createObserver() {
        viewModel.bigPic.observe(viewLifecycleOwner) {
            showBigPic(it!!)
        }
        viewModel.jgzpLiveData.observe(viewLifecycleOwner) {
            adapter.items = it!!.toMutableList()
        }
    }

    /**
     * 显示大图
     */
    private fun showBigPic(mImages: List<PhotoBean>) {
        // The pager adapter is kept in the view model, so it is created only once. Later calls
        // only swap in the new photos and restore the stored position.
        binding.viewPager.setOffscreenPageLimit(1)
        if (viewModel.viewPagerAdapter == null) {
            viewModel.viewPagerAdapter = ViewPagerAdapter(mImages, mapActivity)
            binding.viewPager.setAdapter(viewModel.viewPagerAdapter)
        } else {
            viewModel.viewPagerAdapter?.setPhotos(mImages)
        }
        binding.viewPager.setCurrentItem(viewModel.picListSelectPoition)
        // Registers this fragment as the page listener so onPageSelected keeps the position, the
        // arrows and the map in sync.
        binding.viewPager.addOnPageChangeListener(this)
        refreshButton(mImages)
    }

    private fun swithActivityBotoom(isShow: Boolean) {
        mapActivity.hideOrShowComite(isShow)
    }

    override fun initData() {
        super.initData()

        // The task JSON is handed over through shared preferences and removed right after reading,
        // so a later initData cannot pick up stale data.
        val sharedPref = SPUtils.getInstance()
        val taskInfo = sharedPref.getString("collectCurrentData")
        SPUtils.getInstance().remove("collectCurrentData")

        // The "path" argument is required; without it the !! throws. It is the folder where the
        // camera saves photos.
        viewModel.picPath = arguments?.getString("path")!!
        val vo = GsonUtils.fromJson(taskInfo, FormDataVo::class.java)
        // Pictures are checked and drawn only when parsing gives a task with a non-empty
        // mediasList. The null first argument means no photo is selected on the map.
        if (vo != null) {
            viewModel.childTask = vo
            if (vo.mediasList != null && vo.mediasList!!.isNotEmpty()) {
                viewModel.checkPic(vo.mediasList!!)
                mapActivity.addPicToMap(null, viewModel.pics)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Three-column grid; the adapter reports taps back through itemOnClick.
        val mGridLayoutManager = GridLayoutManager(mapActivity, 3)
        binding.rvPics.setLayoutManager(mGridLayoutManager)
        adapter = BottomPicsAdapter(this)
        binding.rvPics.setAdapter(adapter)
        adapter.items = viewModel.jgzpList

        // The three back handlers below share the same steps: show the grid, hide the pager,
        // restore the activity bar, redraw every photo marker with none selected, clear the
        // selected shape and reset showBigPic. They differ only in which bottom bar they hide.
        binding.tvPicBack.setOnClickListener { // 网络
            binding.tvPicBack.visibility = View.GONE
            binding!!.rvPics.setVisibility(View.VISIBLE)
            binding!!.flVp.setVisibility(View.GONE)
            swithActivityBotoom(true)
            mapActivity.addPicToMap(null, viewModel.pics)
            mapActivity.clearPicShap()
            showBigPic = false
        }
        binding.tvBackPic.setOnClickListener {//本地
            binding!!.rvPics.setVisibility(View.VISIBLE)
            binding!!.flVp.setVisibility(View.GONE)
            binding.llLocalBottom.visibility=View.GONE
            swithActivityBotoom(true)
            mapActivity.addPicToMap(null, viewModel.pics)
            mapActivity.clearPicShap()
            showBigPic = false
        }
        binding.tvBackInternetPic.setOnClickListener {//网络
            binding!!.rvPics.setVisibility(View.VISIBLE)
            binding!!.flVp.setVisibility(View.GONE)
            binding.llInternetBottom.visibility=View.GONE
            swithActivityBotoom(true)
            mapActivity.addPicToMap(null, viewModel.pics)
            mapActivity.clearPicShap()
            showBigPic = false
        }
        // Deletes the photo shown in the pager by id, then removes the same index from bigPic so
        // the pager and the list stay in step. If none are left it returns to the grid.
        binding.tvDelPic.setOnClickListener {
            val photoBean: PhotoBean? = viewModel.viewPagerAdapter?.photos?.get(viewModel.picListSelectPoition)
            viewModel.deletPic(photoBean?.id!!)
            (viewModel.bigPic.value as MutableList<PhotoBean>?)?.removeAt(viewModel.picListSelectPoition)
            val photos = viewModel.bigPic.value
            if (photos != null && photos.size == 0) {
                binding.rvPics.setVisibility(View.VISIBLE)
                binding.flVp.setVisibility(View.GONE)
                binding.llLocalBottom.visibility=View.GONE
                swithActivityBotoom(true)
            } else {
                viewModel.viewPagerAdapter?.setPhotos(viewModel.bigPic.value)
                val current = viewModel.bigPic.value
                // Deleting the last photo leaves the position one past the end: with 3 photos at
                // index 2, the size drops to 2, 2 == 2, so the position becomes 1.
                if (current != null && viewModel.picListSelectPoition == current.size) {
                    viewModel.picListSelectPoition -= 1
                }
                binding.viewPager.setCurrentItem(viewModel.picListSelectPoition)
            }
        }
        // Same delete flow as tvDelPic, for the online bottom bar.
        binding.tvDelInternetPic.setOnClickListener {
            val photoBean: PhotoBean? = viewModel.viewPagerAdapter?.photos?.get(viewModel.picListSelectPoition)
            viewModel.deletPic(photoBean!!.id!!)
            (viewModel.bigPic.value as MutableList<PhotoBean>?)?.removeAt(viewModel.picListSelectPoition)
            val photos = viewModel.bigPic.value
            if (photos != null && photos.size == 0) {
                binding.rvPics.setVisibility(View.VISIBLE)
                binding.flVp.setVisibility(View.GONE)
                binding.llInternetBottom.visibility=View.GONE
                swithActivityBotoom(true)
            } else {
                viewModel.viewPagerAdapter!!.setPhotos(viewModel.bigPic.value)
                val current = viewModel.bigPic.value
                if (current != null && viewModel.picListSelectPoition == current.size) {
                    viewModel.picListSelectPoition -= 1
                }
                binding.viewPager.setCurrentItem(viewModel.picListSelectPoition)
            }
        }
        // Resolves the pager's current photo id to its MediasGdzlData and copies its localpath
        // into the system gallery. A null bean or null localpath makes the !! throw.
        binding.tvSavePic.setOnClickListener {
            val locationBean: MediasGdzlData? =
                viewModel.viewPagerAdapter?.photos?.get(viewModel.picListSelectPoition)?.id?.let { it1 ->
                    viewModel.getPicById(it1)
                }
            saveToLocalSystem(locationBean!!.localpath!!)
        }
        // Same save flow as tvSavePic, for the online bottom bar.
        binding.tvInterSave.setOnClickListener {
            val locationBean: MediasGdzlData? =
                viewModel.viewPagerAdapter?.photos?.get(viewModel.picListSelectPoition)?.id?.let { it1 ->
                    viewModel.getPicById(it1)
                }
            saveToLocalSystem(locationBean!!.localpath!!)
        }
        binding.tvLocationPic.setOnClickListener {
            val bean: MediasGdzlData? = viewModel.viewPagerAdapter?.photos?.get(viewModel.picListSelectPoition)?.id?.let { it1 ->
                viewModel.getPicById(
                    it1
                )
            }
            // sftz == 1 marks a photo already adjusted; onActivityResult sets it after an
            // adjustment, so each photo can be adjusted only once.
            if (bean?.sftz != null && bean?.sftz?.toInt() == 1) {
                ToastUtils.showShort("该图片已调整，不可再次调整")
                return@setOnClickListener
            }
            // Adjusting needs a shooting angle and WGS84 coordinates; a photo missing any of them
            // is refused.
            if (bean!!.psjd == null || bean.lon84 == null || bean.lat84 == null) {
                ToastUtils.showShort("该图片缺少必要信息,不可调整")
                return@setOnClickListener
            }
            val intent = Intent(mapActivity, AdjustMapActivity::class.java)
            intent.putExtra("", bean)
            // The adjusted values come back to onActivityResult under request code 10041.
            startActivityForResult(intent, 10041)
        }
        binding.ivLeft.setOnClickListener { // left

            // Arrows move the pager only within 0 until size - 1 and show a toast at either end.
            // onPageSelected then updates the map and the bars.
            if (viewModel.picListSelectPoition == 0) {
                ToastUtils.showShort("已经是第一张了")
            } else {
                viewModel.picListSelectPoition -= 1
                binding.viewPager.setCurrentItem(viewModel.picListSelectPoition)
            }
        }
        binding.ivRight.setOnClickListener {right ->
            if (viewModel.picListSelectPoition == viewModel.bigPic.value!!.size - 1) {
                ToastUtils.showShort("已经是最后一张了")
            } else {
                viewModel.picListSelectPoition += 1
                binding.viewPager.setCurrentItem(viewModel.picListSelectPoition)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated; initView and initData both read mapActivity, so
        // they must not run before this line.
        mapActivity= activity as ShapeCollectMapActivity
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 拍照返回
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK && data != null) {
            // The camera returns everything in LAND_BUNDLE; a missing bundle makes the !! throw,
            // while a missing PHOTO_PATH just ends the handler.
            val bd = data.getBundleExtra("LAND_BUNDLE")!!
            val truepath = bd.getString("CHECKCODE")
            val picpath = bd.getString("PHOTO_PATH")
            val info = bd.getString("PHOTOINFO")
            val desc = bd.getString("")
            if (picpath == null) return

            // New photo record for the current task and user, stamped with the current time as
            // yyyy-MM-dd HH:mm:ss.
            val data =
                MediasGdzlData(getTaskID(), USERDATA.rname ?: "", 0, false, picpath, null, DateUtils.getDateStr(
                    "yyyy-MM-dd HH:mm:ss"))
            if (!TextUtils.isEmpty(info)) {
                // Gson reads every JSON number into a Map<String, Any?> as Double, which is why
                // each value is cast to Double and angles are converted with toInt. A missing key
                // makes the cast throw.
                val params: Map<String, Any?>? = GsonUtils.fromJson(
                    info,
                    object : TypeToken<Map<String, Any?>>() {
                    }.type
                )
                val psjd: Double = params?.get("") as Double
                val psfyj: Double = params?.get("") as Double
                val pshgj: Double = params?.get("") as Double
                val psjj: Double = params?.get("") as Double
                val fjysgd: Double = params?.get("") as Double
                val fjyskd: Double = params?.get("") as Double
                val xdgd: Double = params?.get("") as Double
                val jdgd = params?.get("") as Double
                val lon84 = params?.get("Longitude")
                val lat84 = params?.get("Latitude")
                val lon2000 = params?.get("lon2000")
                val lat2000 = params?.get("lat2000")
                val pssj = params?.get("")
                val psry = params?.get("PSRY")
                val spkzxx = params?.get("")
                data.psjd = psjd.toInt()
                data.psfyj = psfyj.toInt()
                data.pshgj = pshgj.toInt()
                data.psjj = psjj.toInt()
                data.fjysgd = fjysgd.toInt()
                data.fjyskd = fjyskd.toInt()
                data.lat84 = lat84 as Double
                data.lon84 = lon84 as Double
                data.latitude = lat2000 as Double
                data.longitude = lon2000 as Double
                data.zsdm = ""
                data.jym = truepath
                data.fjhxz = desc
                data.xdgd = xdgd
                data.jdgd = jdgd
                data.pssj = pssj?.toString()
                data.psry = psry?.toString()
                if (spkzxx != null) data.spkzxx = spkzxx.toString()
                // Each captured photo gets a fresh random UUID as its bsm.
                data.bsm = UUID.randomUUID().toString()
            }
            if (picpath.contains("")) {
                data.type = "0"
                // Inserted at index 1, and the grid is refreshed from the same list.
                viewModel.jgzpList.add(1, data)
                adapter.items = viewModel.jgzpList
            }

            mapActivity.addPicToMap(null, viewModel.pics)
            // Saves the new record through the view model along with the host's IMEI; saveLocal at
            // the end of this method then runs as well.
            viewModel.savePic(data,mapActivity.IMEI)
        } else if (requestCode == 10041 && resultCode == Activity.RESULT_OK && data != null) {
            // 位置调整返回
            val bean = data.getSerializableExtra("result") as AdjustBean
            val photoBean: MediasGdzlData? = viewModel.getPicById(viewModel.viewPagerAdapter!!.photos!![viewModel.picListSelectPoition].id!!)
            if (bean.psjd != null) {
                photoBean!!.psjd = bean.psjd
            }
            if (bean.psfw != null) {
                photoBean!!.psfw = bean.psfw
            }
            if (bean.lat84 != null) {
                photoBean!!.lat84 = bean.lat84
            }
            if (bean.lon84 != null) {
                photoBean!!.lon84 = bean.lon84
            }
            if (bean.lat2000 != null) {
                photoBean!!.latitude = bean.lat2000
            }
            if (bean.lon2000 != null) {
                photoBean!!.longitude = bean.lon2000
            }
            // The check code is rebuilt from the adjusted position, angles, description, shooting
            // time, user and the device's current location, so it matches the new values. Any null
            // among the !!-read fields throws here.
            photoBean!!.jym = AdjustedCheckCodeGenerator.generate(
                photoBean.fjhxz,
                photoBean.pssj,
                photoBean.longitude!!.toDouble(),
                photoBean.latitude!!.toDouble(),
                photoBean.psfyj!!.toInt(),
                photoBean.psjd!!.toInt(),
                photoBean.pshgj!!.toInt(),
                USERDATA.rname,
                LocationUtils.getCurrentLatitude(),
                LocationUtils.getCurrentLongitude())
            // Marks the photo as adjusted; the tvLocationPic handler reads this flag to block a
            // second adjustment.
            photoBean.sftz = 1

            mapActivity.addPicShapeToMap(photoBean)
        } else {
            // Unhandled or cancelled results return here, so saveLocal runs only after the two
            // handled results.
            return
        }
        saveLocal()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds the grid after a configuration change.
        adapter.notifyDataSetChanged()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == viewModel.CANMREA_REQUEST_CODE) {
            // Only the first result, the camera entry in request order, is checked before the
            // camera reopens for the item remembered in itemOnClick.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(viewModel.currentItem!=null){
                    gotoCamreaActivity(viewModel.currentItem!!)
                }
            } else {
                ToastUtils.showLong("该功能需要相机和录音权限，请到应用管理开启权限")
            }
        }
    }
}
