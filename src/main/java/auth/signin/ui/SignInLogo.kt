package auth.signin.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import auth.signin.R

/**
 * The sign-in service's logo at the top of the native sign-in and help screens.
 */
@Composable
fun SignInLogo(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.sign_in_logo),
        contentDescription = null,
        modifier = modifier
    )
}
