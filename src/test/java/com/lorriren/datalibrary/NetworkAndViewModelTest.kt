package com.lorriren.datalibrary

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrara.ktmvvm.base.activity.BaseVmActivity
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorrara.ktnetwork.enum_.Error
import com.lorrara.ktnetwork.exception.AppNetAPiException
import com.lorriren.datalibrary.api.DicApi
import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.DicData
import com.lorriren.datalibrary.model.DicRepo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET

/** The view model's requests and the gateway's network structure. */
@RunWith(RobolectricTestRunner::class)
class NetworkAndViewModelTest {
    private lateinit var token: String

    /** A path that the gateway does not serve. */
    interface Missing {
        @GET("https://api.example/gateway/arableland-quality-service/api/v1/dic/none")
        suspend fun none(): CommonDataResponse<String>
    }

    /** A page that the stand-in server sends as it is, not as JSON. */
    interface Page {
        @GET("https://api.example/cloudQueryH5")
        suspend fun page(): String
    }

    class ScreenViewModel : BaseViewModel()

    /** A screen on the MVVM base: its layout in the base's content area, a title. */
    class Screen : BaseVmActivity<ScreenViewModel>() {
        override fun initView(savedInstanceState: Bundle?) = setTitle("字典")
        override fun layoutId() = android.R.layout.simple_list_item_1
        override fun createObserver() {}
    }

    @Before
    fun setUp() {
        token = GatewaySupport.signIn()
    }

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun sharedHeadersCarryTheSessionAndCode200IsSuccess() = runBlocking {
        val network = getDefaultNetWorkStructure()
        network.addHeader("Logintoken", "expired")
        val refused = network.getApi(DicApi::class.java).getDicList("10002")
        assertEquals(401, refused.code)
        assertFalse(refused.isSucces)
        network.addHeader("Logintoken", token)
        val served = network.getApi(DicApi::class.java).getDicList("10002")
        assertTrue(served.isSucces)
        assertEquals("0101", served.data.first().code)
    }

    @Test
    fun aStringResponseIsTheBodyAsSent() = runBlocking {
        val page = getDefaultNetWorkStructure().getApi(Page::class.java).page()
        assertTrue(page.startsWith("<!DOCTYPE html>"))
    }

    @Test
    fun screenShowsTheLoadingOfARequestAndItsError() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertEquals("字典", screen.findViewById<TextView>(com.lorrara.ktmvvm.R.id.tv_base_title)!!.text.toString())

        var list: List<DicData>? = null
        screen.viewModel.requestNoCheck({ DicRepo().getDicList("10008") }, { list = it }, showLoading = true, loadingMessage = "加载字典")
        idleUntil { list != null }
        assertEquals(3, list!!.size)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(texts(loading.window!!.decorView).contains("加载字典"))
        assertFalse(loading.isShowing)

        var error: AppNetAPiException? = null
        screen.viewModel.requestNoCheck({ getDefaultNetWorkStructure().getApi(Missing::class.java).none() }, {}, { error = it })
        idleUntil { error != null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals(Error.NETWORK_ERROR.key, error!!.errCode) // HTTP 404
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
    }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())
}
