/*
 * Sends ad protocol messages out through ByteSerializer and back in. A full GetAdResp with nested
 * AdInfo lists must come back equal field by field and in its toString, and the bytes of one
 * message class must be refused when read as another. The builders fill edge values: a negative
 * byte, a size above Int range, non-ASCII text, and empty and null entries.
 */
package com.welverix.picturerepair

import com.sybeto.admob.network.model.AdInfo
import com.sybeto.admob.network.protocol.GetAdListResp
import com.sybeto.admob.network.protocol.GetAdResp
import com.sybeto.admob.network.serializer.ByteSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException

/** The ad protocol's wire format; plain JUnit, it needs no Android. */
class ByteSerializerTest {

    private fun ad(id: String) = AdInfo().apply {
        adId = id
        transactionId = "trn-$id"
        actionType = -2
        adType = 7
        appName = "照片修复专家 ✓"
        appPackage = "com.example.photoeditor"
        // 5_000_000_000 is above Int.MAX_VALUE (2_147_483_647), so the round trip fails unless
        // appFileSize travels as a full 64-bit long.
        appFileSize = 5_000_000_000L
        preDown = 1
        setInstall(0)
        text = null
        // A list holding an empty string beside a URL, next to the null deepLinkTracing below, so
        // both empty entries and null lists go over the wire.
        displayTracing = arrayListOf("http://t/show?id=$id", "")
        deepLinkTracing = null
    }

    private fun response() = GetAdResp().apply {
        result = 0
        resultMsg = "成功"
        adInfos = listOf(ad("a1"), ad("a2"))
        bgAdInfoList = arrayListOf(ad("bg"))
        magicData = null
        isRoll = 1
        rollsec = 30
        preLimit = 3
        serverDomain = "http://ad.example/ad"
        specialSwitch = 5
    }

    @Test
    fun responseWithNestedAdsSurvivesTheWire() {
        val sent = response()
        val back = ByteSerializer.deserialize(ByteSerializer.serialize(sent), GetAdResp::class.java)

        assertEquals(sent.resultMsg, back.resultMsg)
        // Comparing toString catches fields that the other asserts don't name, as far as toString
        // prints them.
        assertEquals(sent.toString(), back.toString())
        val ad = back.adInfos[1]
        assertEquals("sign kept in a 1-byte field", -2, ad.actionType)
        assertEquals(5_000_000_000L, ad.appFileSize)
        assertNull(ad.text)
        assertNull(ad.deepLinkTracing)
        assertNull(back.magicData)
    }

    @Test
    fun messageOfAnotherClassIsRefused() {
        // laid out so that it would parse as an ad-list answer: only the message code tells them apart
        val bytes = ByteSerializer.serialize(GetAdResp().apply { result = 1; resultMsg = "no ad" })
        assertThrows(IOException::class.java) { ByteSerializer.deserialize(bytes, GetAdListResp::class.java) }
    }
}
