package app.brand

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.bootstrap.AppDependencies
import app.broadcast.BroadcastContainerId
import app.broadcast.MediaIdentifier
import app.start.AppScreen
import app.start.Touch
import com.quarator.sounds.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The brand page opened by a deep link, and following a brand, through the factory the started
 * app hands its brand pages.
 */
@RunWith(RobolectricTestRunner::class)
class BrandPageTest {
    private val server = StubServer.start(StubServer.configuredPort())
    private lateinit var app: AppDependencies
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/brand/b_breakfast")))
        app = AppScreen.dependencies()
    }

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    /**
     * Each call builds a new view model for the given brand id, with a null first argument, so a
     * fresh call reads state as the server now serves it.
     */
    private fun brand(id: String) = app.homeRepository.createViewModel(null, BroadcastContainerId.BrandContainerId(MediaIdentifier(id)))

    private fun content(page: BrandFilterViewModel): BrandPageUiState.Content {
        assertTrue(AppScreen.waitUntil { page.state.value !is BrandPageUiState.Placeholder })
        return page.state.value as BrandPageUiState.Content
    }

    @Test
    fun theDeepLinkedBrandShowsItsEpisodesNewestFirst() {
        // The brand's header fills the small screen: the episode rows come into view as the page scrolls down.
        assertTrue(Touch.composeTexts().toString(), AppScreen.waitWithClock(100) { Touch.scrollCompose(100f); "Monday: sea shanties and synth pop" in Touch.composeTexts() })
        // The screen check above only proves the episode text is shown; the view model is read
        // separately for the title and the order, where Tuesday's episode must come before
        // Monday's.
        val page = content(brand("b_breakfast"))
        assertEquals("The Harbour Breakfast", page.title)
        assertEquals(listOf("Tuesday: storm warning", "Monday: sea shanties and synth pop"), page.episodes.map { it.subtitle })
    }

    @Test
    fun theFollowButtonIsReadOutInItsShownWords() {
        assertTrue(AppScreen.waitWithClock(100) { "Follow" in Touch.composeTexts() })
        // Both helpers walk their tree depth-first, each parent before its children: views over
        // Android views, nodes over Compose semantics nodes.
        fun views(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)
        // Compose roots are found among all windows' views as ViewRootForTest; the button is the
        // first semantics node whose click action is labelled Follow.
        val button = Touch.windows().flatMap(::views).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Follow" }
        // Content description entries come first, then the text entries, so a button carrying
        // "Follow" as both would read out twice and fail this single-entry list.
        assertEquals(listOf("Follow"), button.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            button.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text })
    }

    @Test
    fun aContainerTheServerDoesNotKnowShowsTheFailureState() {
        val page = brand("b_unknown")
        // The stub server does not know b_unknown, so the page's state must settle on Failure;
        // waitUntil polls until it does.
        assertTrue(AppScreen.waitUntil { page.state.value == BrandPageUiState.Failure })
    }

    @Test
    fun aFollowPostedFromTheBrandPageReadsBackOnTheNextPageAndUnfollowClearsIt() {
        val page = brand("b_science")
        assertFalse(content(page).isSubscribed)
        // This first call posts the follow; the result is read from a new view model for the same
        // brand, so it reflects what the server returns rather than this page's own state.
        page.refreshFilterState()
        assertTrue(AppScreen.waitUntil { content(brand("b_science")).isSubscribed })
        // The second call on the same page posts the unfollow, read back the same way.
        page.refreshFilterState()
        assertTrue(AppScreen.waitUntil { !content(brand("b_science")).isSubscribed })
    }
}
