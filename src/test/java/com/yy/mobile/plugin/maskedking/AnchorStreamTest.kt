/*
 * Tests the anchor side of a PK under the harness from PluginTestBase. The cases cover forwarding
 * the other anchors' channels once video publishes, the blur flag, the template start and end with
 * the video fragment, and the champion AR effect. The publisher and MaskedKingPkContract keep
 * their state between tests, so @Before resets them. The AR cases serve a zip from a temp folder
 * and count resource requests before and after each step.
 */
package com.yy.mobile.plugin.maskedking

import android.view.ViewGroup
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.maskedking.pk.ChangeToMaskedKingPKTemplateArgs
import com.yy.mobile.liveapi.maskedking.pk.MaskedKingPkContract
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.liveapi.mobilelive.api.IVideoEffectCompatCore
import com.yy.mobile.liveapi.mobilelive.api.VideoEffectCompatCoreStandIn
import com.yy.mobile.plugin.maskedking.component.anchor.MaskedKingAnchorVideoComponent
import com.yy.mobile.sdkwrapper.flowmanagement.api.audience.multi.AudienceMultiVideoView
import com.yy.mobile.startlive.api.manager.StreamPublisherManager
import com.yymobile.core.CoreFactory
import com.yymobile.core.resources.YYResourcesManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import tv.athena.live.api.entity.ChannelNum
import tv.athena.live.streamanagerchor.Publisher.VideoState
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class AnchorStreamTest : PluginTestBase() {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The publisher is a singleton shared by every test, which is why resetStream puts it back to
     * idle with no forwards.
     */
    private val publisher = StreamPublisherManager.getInstance()
    private val arUrl = "https://res.example/ar/champion.zip"
    private val arTag = "face_mask_ar_tag"

    @Before
    fun resetStream() {
        // Every case starts idle, so forwarding waits for a publish unless a test sets Publishing
        // first.
        publisher.videoState = VideoState.Idle
        publisher.stopAllForwardChannels()
        // The blur and seat values are statics on the contract and would otherwise carry over from
        // an earlier case.
        MaskedKingPkContract.blur = 0
        MaskedKingPkContract.myVideoIndex = 0
    }

    /** The sub channels 201..206 of [anchors] (top channel 300), without the given seats. */
    private fun channelsExcept(vararg seats: Int) = (1..6).filter { it !in seats }.map { ChannelNum("300", "${200 + it}") }

    @Test
    fun anchorForwardsOtherAnchorsShowsVideoBlockAndStopsOnFinish() {
        // The subscription is made before launch, so the start event of the first notify is
        // recorded.
        val templates = mutableListOf<ChangeToMaskedKingPKTemplateArgs>()
        val sub = RxBus.getDefault().register(ChangeToMaskedKingPKTemplateArgs::class.java, true).subscribe { templates += it }
        // Uid 103 is expected in seat 3, as the asserted position shows.
        launch(103L, anchor = true)
        notify(MaskedState.READY, now = 1)
        // Exactly one template event is expected: a start at position 3.
        assertEquals(listOf(true to 3), templates.map { it.isStart to it.position })
        val component = activity.supportFragmentManager.findFragmentById(activity.anchorVideoFrame.id) as MaskedKingAnchorVideoComponent
        val video = (component.requireView() as ViewGroup).getChildAt(0) as AudienceMultiVideoView
        // One child per seat, six in all.
        assertEquals(6, video.childCount)
        assertTrue(video.isVideoEnable)
        assertFalse(publisher.isForwarding) // waits for the video stream

        // Publishing the video stream starts forwarding to the five other seats. It also sets
        // myVideoIndex and the seat in buzInfo to 3 and turns the blur on.
        publisher.notifyPublishSuccess(StreamPublisherManager.STREAM_TYPE_VIDEO)
        // channelsExcept(3) gives top 300 with subs 201, 202, 204, 205 and 206.
        assertEquals(channelsExcept(3), publisher.forwardedChannels)
        assertEquals(3, MaskedKingPkContract.myVideoIndex)
        assertEquals(3, publisher.buzInfo["seat"])
        assertTrue(publisher.isBlurOn)

        // A PUNISH with showWin 1 on the anchor's own seat lifts the blur.
        notify(MaskedState.PUNISH, now = 2, anchors = anchors(3 to mapOf("showWin" to "1")))
        assertFalse(publisher.isBlurOn)

        // A FREE with plug-in state 0 ends the PK. Forwarding stops, the last template event is an
        // end, and the host empties the frame.
        notify(MaskedState.FREE, now = 3, pluginState = 0)
        assertFalse(publisher.isForwarding)
        assertFalse(templates.last().isStart)
        assertNull(activity.supportFragmentManager.findFragmentById(activity.anchorVideoFrame.id))
        // The subscription is disposed so later cases do not collect into this list.
        sub.dispose()
    }

    @Test
    fun liveAnchorForwardsAtOnceWithPresenterButNeverItsOwnChannel() {
        publisher.videoState = VideoState.Publishing
        launch(105L, anchor = true)
        notify(MaskedState.READY, extends = mapOf("presenterUid" to "900", "presenterCid" to "300", "presenterSid" to "299",
            "openAllMask" to "1"))
        // The expected list is the subs 201 to 204 and 206, followed by the presenter's channel,
        // top 300 and sub 299. Seat 5's own channel is left out.
        assertEquals(channelsExcept(5) + ChannelNum("300", "299"), publisher.forwardedChannels)
        assertEquals(5, MaskedKingPkContract.myVideoIndex)
        assertEquals(5, publisher.buzInfo["seat"])
        assertFalse(publisher.isBlurOn) // openAllMask 1 lifts the blur
    }

    @Test
    fun maskLiftedBeforeTheVideoPublishesStaysLiftedWhenTheStartReplays() {
        MaskedKingPkContract.blur = 1 // left on by an earlier PK
        launch(103L, anchor = true)
        notify(MaskedState.READY, extends = mapOf("openAllMask" to "1"))
        publisher.notifyPublishSuccess(StreamPublisherManager.STREAM_TYPE_VIDEO)
        assertEquals(channelsExcept(3), publisher.forwardedChannels)
        assertFalse(publisher.isBlurOn)
    }

    /**
     * The cast relies on the harness registering VideoEffectCompatCoreStandIn for the effect core.
     */
    private fun effects(): VideoEffectCompatCoreStandIn =
        CoreFactory.getCore(IVideoEffectCompatCore::class.java) as VideoEffectCompatCoreStandIn

    /**
     * Only requests for the champion url are counted; each test compares against the count taken
     * after launch.
     */
    private fun arRequests() = YYResourcesManagerImpl.getRequestedUrls().count { it == arUrl }

    /** Launches anchor 101 with champion.zip (holding x.ofeffect) served from a temp folder, no AR effect set. */
    private fun launchWithArResource() {
        val folder = tmp.newFolder("res")
        // The zip holds a non-effect entry first, so the asserted effect path must be picked by
        // its .ofeffect name rather than by entry order.
        ZipOutputStream(FileOutputStream(File(folder, "champion.zip"))).use { zip ->
            zip.putNextEntry(ZipEntry("readme.txt")); zip.write("x".toByteArray()); zip.closeEntry()
            zip.putNextEntry(ZipEntry("x.ofeffect")); zip.write("effect".toByteArray()); zip.closeEntry()
        }
        YYResourcesManagerImpl.setLocalFolder(folder)
        launch(ANCHOR, anchor = true)
        // Any effect under the tag is removed, so getEffect starts null and only the PUNISH can
        // set it.
        effects().removeJoyPkEffectWithTag(arTag)
    }

    @Test
    fun championArEffectIsSetOnPunishWithOwnShowWin2() {
        launchWithArResource()
        val requests = arRequests()
        // A PUNISH with showWin 2 on the anchor's own seat and a championUrl leads to one request
        // for that url.
        notify(MaskedState.PUNISH, anchors = anchors(1 to mapOf("showWin" to "2")), extends = mapOf("championUrl" to arUrl))
        assertEquals(requests + 1, arRequests())
        val effect = effects().getEffect(arTag)
        // The effect path points at the extracted x.ofeffect, which must exist on disk.
        assertEquals("x.ofeffect", File(effect.path).name)
        assertTrue(File(effect.path).isFile)

        // The plug-in closing with state 0 also removes the effect.
        notify(MaskedState.FREE, now = 2, pluginState = 0)
        assertNull(effects().getEffect(arTag)) // removed when the plug-in closes
    }

    @Test
    fun arEffectNeedsOwnShowWin2AndPunish() {
        // Three near misses each lack one condition. The first has showWin 1 on the anchor's own
        // seat; the second has showWin 2 on seat 2, which is not the anchor's; the third has the
        // anchor's showWin 2 but in READY. None requests the zip or sets an effect.
        launchWithArResource()
        val requests = arRequests()
        val champion = mapOf("championUrl" to arUrl)
        notify(MaskedState.PUNISH, now = 1, anchors = anchors(1 to mapOf("showWin" to "1")), extends = champion)
        notify(MaskedState.PUNISH, now = 2, anchors = anchors(2 to mapOf("showWin" to "2")), extends = champion)
        notify(MaskedState.READY, now = 3, anchors = anchors(1 to mapOf("showWin" to "2")), extends = champion)
        assertEquals(requests, arRequests())
        assertNull(effects().getEffect(arTag))
    }
}
