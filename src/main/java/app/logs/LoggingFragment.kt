/*
 * Shows a dialog that lists network log lines, each as a row that can be collapsed or expanded.
 * The rows show a status dot and the URL, and expanded rows add timing, headers and method.
 * onCreateView inflates a Compose binding and registers a NavigateUpMessage handler on a marshal
 * binding. Once the application's whenBootstrapped callback runs, it gets the activity-scoped
 * LogViewModel, sets the Compose content and asks for a log refresh. Log data flows from the view
 * model's uiState through LoggingScreen and LoggingView to one RequestRow per line, which uses
 * KeyValueRow for its details. The toolbar's back action goes back through the same marshal.
 */
package app.logs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.network.NetworkLogLine
import app.network.RequestStatus
import app.ui.binding.ComposeViewBinding
import app.ui.colors.SoundsTheme
import app.ui.molecules.ToolBar
import com.quarator.sounds.SoundsApplication
import app.common2.Logger2 as Logger
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class LoggingFragment : DialogFragment() {
    
    /**
     * Draws a label, an equals sign and a value on one row. The label uses the same key color as
     * RequestRow, so labels match the URL text.
     */
    @Composable
    private fun KeyValueRow(key: String, value: String) {
        val keyColor = Color(192, 120, 109)
        val valueColor = SoundsTheme.colors.text.primary

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(key, color = keyColor)
            TextBreak()
            Text("=", color = valueColor)
            TextBreak()
            Text(value, color = valueColor)
        }
    }

    @Composable
    private fun LoggingScreen(viewModel: LogViewModel, onNavigateBack: () -> Unit) {
        // Collecting the flow as state recomposes LoggingView whenever uiState emits, while
        // LoggingView itself takes only plain state.
        val uiState by viewModel.uiState.collectAsState()
        LoggingView(uiState, onNavigateBack)
    }

    @Composable
    private fun LoggingView(state: LogUIState, onNavigateBack: () -> Unit) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ToolBar(title = "Log Output", onNavigateBackClick = onNavigateBack)
            // Lets the user select and copy text from any row in the list.
            SelectionContainer {
                LazyColumn {
                    // No item key is passed, so each row's remembered expansion state follows its
                    // position in the list rather than its log line.
                    items(state.logs) { line ->
                        RequestRow(line)
                    }
                }
            }
        }
    }

    @Composable
    private fun RequestRow(line: NetworkLogLine, initiallyExpanded: Boolean = false) {
        // Plain remember is dropped when the lazy item leaves composition, so a row scrolled off
        // screen comes back collapsed.
        var isExpanded by remember { mutableStateOf(initiallyExpanded) }
        val keyColor = Color(192, 120, 109)
        val iconSize = 28.dp
        Column(modifier = Modifier
                .background(Color(61, 63, 65))
                .padding(8.dp)
                .fillMaxWidth()
            ) {
            Row(modifier = Modifier
                    .defaultMinSize(minHeight = 34.dp)
                    .clickable {
                        // Toggling the flag recomposes the row, which swaps the arrow icon and
                        // shows or hides the detail column.
                        isExpanded = !isExpanded
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val icon = if (isExpanded) {
                    Icons.Filled.KeyboardArrowDown
                } else {
                    Icons.Filled.KeyboardArrowRight
                }
                Icon(icon,
                    contentDescription = "Drop down",
                    modifier = Modifier.size(iconSize),
                    tint = SoundsTheme.colors.text.primary)

                // Because this when is used as an expression without an else branch, adding a
                // RequestStatus value stops this code compiling until a color is chosen for it.
                val statusColor = when(line.responseResult) {
                    RequestStatus.PENDING -> Color.Gray
                    RequestStatus.SUCCESS -> Color.Green
                    RequestStatus.FAIL -> Color.Red
                }
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(size = 16.dp)
                        .clip(CircleShape)
                        .background(statusColor)
                )

                Text(line.url, color = keyColor)
            }

            if (isExpanded) {
                Column(
                    modifier = Modifier
                        .padding(start = iconSize),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    KeyValueRow("sent at", line.sent.timeOfDayString())
                    // A null responseTime means no response has arrived yet, so "Pending" is shown
                    // instead of a time.
                    KeyValueRow("response at", line.responseTime?.let { it.timeOfDayString() } ?: "Pending")
                    KeyValueRow("headers", line.headers)
                    KeyValueRow("method", line.httpMethod)
                }
            }
        }
    }

    @Composable
    private fun TextBreak() {
        // Puts a 12dp gap between the label, the equals sign and the value in KeyValueRow.
        Spacer(modifier = Modifier.width(12.dp))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to the container here, because the fragment returns the root
        // for the framework to attach.
        val binding = ComposeViewBinding.inflate(inflater, container, false)
        val layout = binding.root

        val marshal = MessageMarshal(this)
        val mb = marshal.createBinding()

        // Register the only handler for NavigateUpMessage; it forwards to the binding's current handler.
        val targetMarshal = mb.marshal
        // handlerProvider is read each time a message arrives, not at registration. If it returns
        // null, the message is dropped without any log.
        val forwardToHandler: (Message) -> Unit = { message ->
            mb.handlerProvider()?.handleMessage(message)
        }
        val messageClass = NavigateUpMessage::class
        // A second handler for NavigateUpMessage is treated as a programming error, so
        // registration fails loudly instead of silently replacing the first one.
        if (targetMarshal.handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // The map is copied, extended and stored back as a read-only map, so handlers already
        // registered for other classes are kept.
        val handlers = targetMarshal.handlers.toMutableMap()
        // Messages that are not NavigateUpMessage are logged and dropped instead of being
        // forwarded.
        handlers[messageClass] = { message: Message ->
            if (message is NavigateUpMessage) {
                forwardToHandler(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        targetMarshal.handlers = handlers.toMap()

        // If the application context is not a SoundsApplication, the as? cast yields null and the
        // callback is never registered, so the view stays empty.
        val soundsContext = (context?.applicationContext as? SoundsApplication)
        soundsContext?.whenBootstrapped {
            // The callback may run after the fragment has been detached, so a missing activity
            // ends it early.
            val activity = activity ?: return@whenBootstrapped

            // The delegate is lazy and scoped to the activity, so the view model outlives this
            // dialog and is created only on first access inside setContent.
            val viewModel: LogViewModel by activity.viewModels { it.viewFactory }
            if (!isAdded) {
                return@whenBootstrapped
            }

            // The composition is disposed when the view tree's lifecycle is destroyed, tying it to
            // the fragment's view rather than the window.
            binding.composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            binding.composeView.setContent {
                SoundsTheme {
                    // The toolbar back button sends NavigateUpMessage through this marshal, reaching
                    // the handler registered above.
                    LoggingScreen(viewModel) {
                        marshal.handleMessage(NavigateUpMessage)
                    }
                }
            }

            // Refresh results arrive later through uiState, which the screen already collects.
            viewModel.refreshLogs()
        }

        return layout
    }

    /**
     * Formats in the device's zone, and prints a fraction of a second only when it is nonzero. For
     * example, 12:30:05.5Z in a UTC+2 zone gives "14:30:05.5". The zone is needed because an
     * Instant has no local-time fields to format.
     */
    fun Instant.timeOfDayString(): String {
        return DateTimeFormatter.ISO_LOCAL_TIME
            .withZone(ZoneId.systemDefault())
            .format(this)
    }


}
