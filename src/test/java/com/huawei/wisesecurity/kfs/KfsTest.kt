/*
 * Robolectric tests of KfsGrs URL lookup and of KfsValidator field constraints. The device country
 * comes from resource qualifiers set with setQualifiers, and the account country comes from
 * CloudAccountInnerAPI.signIn, which signOut clears after every test so it cannot leak into the
 * next. Answer turns both callback interfaces into a one-shot latch so that asynchronous lookups
 * can be awaited as plain strings. MaxLength with MaxLengthValidator is a custom constraint, and
 * TokenRequest carries it for the validator tests.
 */
package com.huawei.wisesecurity.kfs

import com.huawei.hms.framework.network.grs.IQueryUrlCallBack
import com.huawei.hms.hwid.inner.CloudAccountInnerAPI
import com.huawei.wisesecurity.kfs.exception.KfsException
import com.huawei.wisesecurity.kfs.exception.ParamException
import com.huawei.wisesecurity.kfs.grs.KfsGrs
import com.huawei.wisesecurity.kfs.grs.KfsGrsCallback
import com.huawei.wisesecurity.kfs.validator.KfsValidator
import com.huawei.wisesecurity.kfs.validator.annotations.KfsConstraint
import com.huawei.wisesecurity.kfs.validator.annotations.KfsConstraintValidator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.RuntimeEnvironment.setQualifiers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * KfsConstraint names the validator class. RUNTIME retention keeps the annotation readable by
 * reflection while the tests run.
 */
@KfsConstraint(validatedBy = MaxLengthValidator::class)
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class MaxLength(val value: Int)

class MaxLengthValidator : KfsConstraintValidator<MaxLength, String?> {
    /**
     * Stays 0 until initialize copies the annotation's value, so initialize must run before
     * isValid.
     */
    private var max = 0
    override fun initialize(annotation: MaxLength) {
        max = annotation.value
    }

    /**
     * Null always passes. With MaxLength(2), "CN" passes at length 2 and "CHN" fails at length 3.
     */
    override fun isValid(value: String?) = value == null || value.length <= max
    override fun getMessage() = "longer than $max"
}

class TokenRequest(@field:MaxLength(2) val countryCode: String, val packageName: String)

@RunWith(RobolectricTestRunner::class)
class KfsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun signOut() = CloudAccountInnerAPI.signIn(null)

    @Test
    fun deviceInChinaGetsTheChineseUrlAndAValidRequest() {
        setQualifiers("zh-rCN")
        assertEquals(CN_URL, KfsGrs.hmsSyncGetUrl(context, APP, SERVICE, KEY))
        // Validation must pass, so the locale's country code has to fit the 2-character limit.
        KfsValidator.validate(TokenRequest(KfsGrs.getCountryCode(), context.packageName))
    }

    @Test
    fun countryCodeRules() {
        // A locale with no region: the test expects the strict getter to throw and the WithEmpty
        // variant to give an empty string.
        setQualifiers("en")
        assertThrows(KfsException::class.java) { KfsGrs.getCountryCode() }
        assertEquals("", KfsGrs.getCountryCodeWithEmpty())
        // With a numeric region, the test expects the strict getter to return it while the
        // WithEmpty variant still gives an empty string.
        setQualifiers("b+es+419")
        assertEquals("419", KfsGrs.getCountryCode())
        assertEquals("", KfsGrs.getCountryCodeWithEmpty())
    }

    @Test
    fun syncLookupUsesTheCountryEntryElseDefaultAndThrowsWhenNothingMatches() {
        // RU has its own entry, while DE has none and is expected to fall back to the default URL.
        assertEquals(RU_URL, KfsGrs.hmsSyncGetUrl(context, APP, "RU", SERVICE, KEY))
        assertEquals(DEFAULT_URL, KfsGrs.hmsSyncGetUrl(context, APP, "DE", SERVICE, KEY))
        setQualifiers("en")
        assertEquals(DEFAULT_URL, KfsGrs.hmsGetUrlByPersetInfoWithIPBackstops(context, APP, SERVICE, KEY))
        // An unknown key or an unknown app name is expected to throw rather than fall back.
        assertThrows(KfsException::class.java) { KfsGrs.hmsSyncGetUrl(context, APP, "RU", SERVICE, "OTHER") }
        assertThrows(KfsException::class.java) { KfsGrs.hmsSyncGetUrl(context, "other", "RU", SERVICE, KEY) }
    }

    @Test
    fun asyncLookupReachesTheCallback() {
        assertEquals(RU_URL, Answer().also { KfsGrs.hmsAsyncGetUrl(context, APP, "RU", SERVICE, KEY, it) }.await())
        val missing = Answer().also { KfsGrs.hmsAsyncGetUrl(context, APP, "RU", "other", KEY, it) }.await()
        // The failure is expected to reach onFail with a negative code. The string is also the
        // assertion message, so a failure shows what came back.
        assertTrue(missing, missing.startsWith("fail -"))
    }

    @Test
    fun hwidUsesTheAccountCountryElseTheBackstop() {
        setQualifiers("zh-rCN")
        CloudAccountInnerAPI.signIn("RU")
        assertEquals(RU_URL, byHwid(KfsGrs.BACKSTOPS_IP))
        CloudAccountInnerAPI.signIn(null)
        assertEquals(DEFAULT_URL, byHwid(KfsGrs.BACKSTOPS_IP))
        assertEquals(CN_URL, byHwid(KfsGrs.BACKSTOPS_PERSET_INFO))
        assertEquals(CN_URL, byHwid(KfsGrs.BACKSTOPS_ALL))
        // A mode value that is not one of the constants is expected to fail with BACKSTOPS_ERROR.
        assertEquals("fail ${KfsGrs.BACKSTOPS_ERROR}", byHwid(99))
        setQualifiers("en")
        // Under an "en" locale, ALL still reaches the default URL, but preset info alone fails
        // because no country code can be found.
        assertEquals(DEFAULT_URL, byHwid(KfsGrs.BACKSTOPS_ALL))
        assertEquals("fail ${KfsGrs.GET_CODE_BY_PERSET_ERROR}", byHwid(KfsGrs.BACKSTOPS_PERSET_INFO))
    }

    @Test
    fun validatorRejectsAFieldBreakingItsConstraint() {
        KfsValidator.validate(TokenRequest("CN", "com.bravevo.ecom"))
        val e = assertThrows(ParamException::class.java) { KfsValidator.validate(TokenRequest("CHN", "com.bravevo.ecom")) }
        // The expected message puts the field name in brackets, followed by the validator's
        // getMessage text.
        assertEquals("parameter [countryCode] check error: longer than 2", e.message)
    }

    /**
     * Starts the lookup and blocks until one of the callbacks answers.
     */
    private fun byHwid(backstops: Int) =
        Answer().also { KfsGrs.hmsGetUrlByHwid(context, backstops, APP, HMS_API, SERVICE, KEY, it) }.await()

    /**
     * Implements both callback interfaces, so one instance can be handed to either kind of lookup.
     * The latch has a count of 1, so only the first answer releases await, and any later call only
     * overwrites value.
     */
    private class Answer : KfsGrsCallback, IQueryUrlCallBack {
        private val latch = CountDownLatch(1)
        // Written on the callback thread and read after latch.await, which makes the write visible
        // to the waiting thread.
        private var value = ""
        override fun onSuccess(url: String) = answer(url)
        override fun onFail(responseCode: Int) = answer("fail $responseCode")
        override fun onCallBackSuccess(url: String) = answer(url)
        override fun onCallBackFail(errorCode: Int) = answer("fail $errorCode")

        private fun answer(result: String) {
            value = result
            latch.countDown()
        }

        fun await(): String {
            // Waits at most 5 seconds, and fails with "no answer" if no callback has arrived by
            // then.
            assertTrue("no answer", latch.await(5, TimeUnit.SECONDS))
            return value
        }
    }

    private companion object {
        const val APP = "kfs"
        const val SERVICE = "com.huawei.wisesecurity.kfs"
        const val KEY = "ROOT"
        const val HMS_API = "https://hwid.example.com"
        const val CN_URL = "https://kfs-drcn.example.com"
        const val RU_URL = "https://kfs-drru.example.com"
        const val DEFAULT_URL = "https://kfs-dre.example.com"
    }
}
