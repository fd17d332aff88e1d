package com.lorriren.datalibrary

import android.os.Looper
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET

/** M42 and M43: the view model's requests and the gateway's network structure. */
@RunWith(RobolectricTestRunner::class)
class NetworkAndViewModelTest {
    private lateinit var token: String

    /** A path that the gateway does not serve. */
    interface Missing {
        @GET("https://api.example/gateway/arableland-quality-service/api/v1/dic/none")
        suspend fun none(): CommonDataResponse<String>
    }

    class ScreenViewModel : BaseViewModel()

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
    fun requestHandsOnTheResultOrTheMappedError() {
        val vm = ScreenViewModel()
        var list: List<DicData>? = null
        vm.requestNoCheck({ DicRepo().getDicList("10008") }, { list = it }, showLoading = true, loadingMessage = "加载字典")
        idleUntil { list != null }
        assertEquals(3, list!!.size)
        assertEquals("加载字典", vm.loadingChange.showDialog.value)
        assertEquals(false, vm.loadingChange.dismissDialog.value)

        var error: AppNetAPiException? = null
        vm.requestNoCheck({ getDefaultNetWorkStructure().getApi(Missing::class.java).none() }, {}, { error = it })
        idleUntil { error != null }
        assertEquals(Error.NETWORK_ERROR.key, error!!.errCode) // HTTP 404
        assertEquals(error, vm.requestResult.onNetResultError.value)
    }
}
