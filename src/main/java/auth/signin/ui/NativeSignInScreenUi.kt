/*
 * Renders the native sign-in form in Compose and sends user actions to NativeSignInViewModel.
 * Email, password and the show/hide flag live in local remembered state. The view model's
 * signInState flow supplies the error type, the message and the errorPresent flag, which drive the
 * error banner and the red underlines. Typing in either field clears the error, and both the
 * keyboard Done action and the sign-in button call signIn with the current text. ErrorMessage
 * draws a banner with a TriangleIndicatorShape notch under it, and the bottom buttons navigate to
 * other AuthRoute screens.
 */
package auth.signin.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import auth.signin.NativeSignInViewModel
import auth.signin.R
import auth.signin.SignInErrorType
import kotlinx.coroutines.launch

/**
 * Draws the banner and, below it, a 44 by 12 dp triangle in the same error color, inset 30 dp from
 * the start, so the two read as one callout pointing down at the fields that follow it in
 * NativeSignIn.
 */
@Composable
fun ErrorMessage(errorMessage: String) {
    Column(modifier = Modifier.padding(0.dp)) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(0.dp))
                .background(MaterialTheme.colors.error)
                .fillMaxWidth()
        ) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(10.dp),
                style = MaterialTheme.typography.body1,
            )
        }
        // Triangle pointing down from the message box
        Row(modifier = Modifier.padding(start = 30.dp)) {
            Box(
                modifier = Modifier
                    .height(12.dp)
                    .width(44.dp)
                    .clip(TriangleIndicatorShape)
                    .background(MaterialTheme.colors.error)
            )
        }
    }
}

/**
 * Shows the sign-in title, centered; NativeSignIn calls it only when showHeader is true.
 */
@Composable
fun HeaderWithVisibility() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) { Text(stringResource(R.string.sign_in_header), style = MaterialTheme.typography.h5) }
}

/**
 * Holds the form's text in local state, which reaches the view model only when signIn is called.
 * The navController is used only by the two bottom buttons. isTablet picks between a fixed 980 dp
 * column and 76% of the available width, and the column scrolls in both cases.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun NativeSignIn(
    viewModel: NativeSignInViewModel = viewModel(),
    navController: NavController,
    showHeader: Boolean = false,
    isTablet: Boolean = false,
) {
    // Plain remember does not survive configuration changes, so the typed email and password are
    // lost on recreation.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Toggled by the password field's trailing button; false keeps the text masked.
    var isPasswordVisible by remember { mutableStateOf(false) }
    val emailInteractionSource = remember { MutableInteractionSource() }
    val passwordInteractionSource = remember { MutableInteractionSource() }
    val indicatorInset = 0.dp
    // Focus flags come from the interaction sources passed to each TextField, and the
    // drawWithContent blocks read them to decide whether to draw their extra line.
    val isPasswordFocused by passwordInteractionSource.collectIsFocusedAsState()
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current

    // Lets the focus callback start the suspending bringIntoView call, since that callback is not
    // itself a suspend context.
    val scope = rememberCoroutineScope()
    // Attached to the sign-in button below; focusing the password field asks it to scroll that
    // button into view.
    val bringIntoViewRequester = BringIntoViewRequester()
    // Collecting the state here means a change to errorPresent recomposes the screen and recolors both
    // underlines.
    val state = viewModel.signInState.collectAsState()
    // Error color while the view model reports an error, otherwise transparent. It serves both as
    // each field's unfocused indicator and as the color of the extra line each field draws, so
    // that line is only visible while an error is present.
    val indicatorColor = if (state.value.errorPresent) MaterialTheme.colors.error else Color.Transparent
    val indicatorThickness = 4.dp
    val isEmailFocused by emailInteractionSource.collectIsFocusedAsState()

    val keyboardController = LocalSoftwareKeyboardController.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        Column(
            modifier = if (isTablet) Modifier.width(980.dp).verticalScroll(scrollState)
            else Modifier.fillMaxWidth(.76f).verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Fills the column width at a fixed 40 dp height, with 32 dp above and 24 dp below.
            SignInLogo(
                Modifier
                    .padding(top = 32.dp, bottom = 24.dp)
                    .fillMaxSize()
                    .height(40.dp)
            )

            // Nothing is added when showHeader is false, so the spacer below follows the logo
            // directly.
            when(showHeader) {
                true -> {
                    // Show Sign In header
                    HeaderWithVisibility()
                }
                false -> {
                    // Don't show Sign In header
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // A null content description marks the image as decorative for accessibility services.
            Image(
                painter = painterResource(R.drawable.sign_in_image),
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Error messages, if any
            with(viewModel.signInState.collectAsState().value) {
                when(type) {
                    SignInErrorType.NO_CREDENTIALS_ERROR_MESSAGE -> {
                        ErrorMessage(stringResource(R.string.no_credentials_error))
                    }
                    SignInErrorType.FAILURE_WITH_ERROR_MESSAGE -> {
                        ErrorMessage(
                            message ?: stringResource(R.string.sign_in_failed)
                        )
                    }
                    else -> {}
                }
            }

            // Email Textfield
            TextField(
                value = email,
                onValueChange = {
                    viewModel.clearError()
                    email = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { state ->
                        if (state.isFocused) {
                            scope.launch { }
                        }
                    }
                    .height(90.dp)
                    .drawWithContent {
                        // The field is drawn first so the line lands on top of it. Here state is
                        // the collected sign-in state, not the FocusState parameter, which shadows
                        // it only inside the onFocusChanged lambda.
                        drawContent()
                        // Underline shown while focused or when sign-in failed
                        if (isEmailFocused || state.value.errorPresent) {
                            // Example: 4 dp at density 2.0 gives an 8 px stroke, and on a 180 px
                            // tall field y is 176. This centers the stroke so its lower edge meets
                            // the field's bottom, and the 0 dp inset makes it run edge to edge.
                            val strokeWidth = indicatorThickness.value * density
                            val y = size.height - strokeWidth / 2
                            drawLine(
                                indicatorColor,
                                Offset(indicatorInset.toPx(), y),
                                Offset(size.width - indicatorInset.toPx(), y),
                                strokeWidth
                            )
                        }
                    },
                textStyle = MaterialTheme.typography.subtitle1,
                label = { Text(stringResource(R.string.email)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    focusManager.moveFocus(FocusDirection.Down)
                }),
                singleLine = true,
                interactionSource = emailInteractionSource,
                shape = RoundedCornerShape(7.dp),
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color(0xFF000000),
                    cursorColor = Color.Transparent,
                    unfocusedIndicatorColor = indicatorColor,
                ),
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Password Textfield
            TextField(
                value = password,
                onValueChange = {
                    viewModel.clearError()
                    password = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(90.dp)
                    .onFocusChanged { state ->
                        if (state.isFocused) {
                            // Scrolling the sign-in button into view when the password gains focus
                            // keeps the button reachable in the scrolling column while the
                            // password is typed.
                            scope.launch {
                                bringIntoViewRequester.bringIntoView()
                            }
                        }
                    }
                    .drawWithContent {
                        drawContent()
                        // Underline shown while focused or when sign-in failed
                        if (isPasswordFocused || state.value.errorPresent) {
                            val strokeWidth = indicatorThickness.value * density
                            val y = size.height - strokeWidth / 2
                            drawLine(
                                indicatorColor,
                                Offset(indicatorInset.toPx(), y),
                                Offset(size.width - indicatorInset.toPx(), y),
                                strokeWidth
                            )
                        }
                    },
                textStyle = MaterialTheme.typography.subtitle1,
                label = { Text(stringResource(R.string.password)) },
                trailingIcon = {
                    TextButton(
                        onClick = { isPasswordVisible = !isPasswordVisible },
                        modifier = Modifier.fillMaxHeight()
                    ) {
                        // The trailing button's label follows isPasswordVisible, and the same flag
                        // switches visualTransformation below between plain text and a masked one.
                        Text(
                            text =
                            if (isPasswordVisible) stringResource(R.string.hide_password)
                            else stringResource(R.string.show_password),
                            color = MaterialTheme.colors.primary,
                            style = MaterialTheme.typography.body2
                        )
                    }
                },
                visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation('\u25cf'),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    viewModel.signIn(email, password)
                    focusManager.clearFocus()
                }),
                singleLine = true,
                interactionSource = passwordInteractionSource,
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color(0xFF000000),
                    cursorColor = Color.Transparent,
                    unfocusedIndicatorColor = indicatorColor,
                ),
            )

            // Done on the password keyboard signs in and clears focus. This button signs in with
            // the same current email and password and then hides the software keyboard; the
            // controller can be null, hence the safe call.
            Button(
                onClick = {
                    viewModel.signIn(email, password)
                    keyboardController?.hide()
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable { viewModel.signIn(email, password) }
                    .padding(vertical = 24.dp)
                    .height(76.dp)
                    .width(300.dp)
                    .bringIntoViewRequester(bringIntoViewRequester),
                shape = RoundedCornerShape(0.dp),
            ) {
                Text(text = stringResource(R.string.sign_in))
            }

            // Two equal-size text buttons sit at opposite ends. The first navigates to the
            // register route and calls onHelpClicked, and the second navigates to the help route
            // and clears the error.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                TextButton(
                    onClick = {
                        navController.navigate(AuthRoute.RegisterScreen.route)
                        viewModel.onHelpClicked()
                    },
                    modifier = Modifier
                        .clickable { navController.navigate(AuthRoute.RegisterScreen.route) }
                        .height(76.dp)
                        .width(230.dp)
                ) {
                    Text(text = stringResource(R.string.create_account))
                }

                TextButton(
                    onClick = {
                        navController.navigate(AuthRoute.HelpScreen.route)
                        viewModel.clearError()
                    },
                    modifier = Modifier
                        .clickable { navController.navigate(AuthRoute.HelpScreen.route) }
                        .height(76.dp)
                        .width(230.dp)
                ) {
                    Text(text = stringResource(R.string.forgot_password))
                }
            }
        }
    }

    // Intercepts system back while this screen is composed and hands it to the view model's
    // dismiss instead of the default back navigation.
    BackHandler { viewModel.dismiss() }
}
