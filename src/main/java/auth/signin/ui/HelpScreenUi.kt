/*
 * Lays out a help page as a centered column holding the sign-in logo, a title line and a centered
 * link line, then a navigation bar whose content lambda pops the back stack and clears any error
 * on the optional view model.
 */
package auth.signin.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import auth.signin.NativeSignInViewModel

@Composable
public fun HelpScreen(
    navController: NavController,
    viewModel: NativeSignInViewModel? = null,
    titleText: String,
    linkText: String,
) {
    // The column and the navigation bar are emitted as siblings, so where the bar ends up depends
    // on the layout of the caller.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Vertical spacing adds up: 32dp above and 24dp below the 40dp-tall logo, then 8dp before
        // the title and 32dp before the link.
        SignInLogo(Modifier
            .padding(top = 32.dp, bottom = 24.dp)
            .fillMaxWidth()
            .height(40.dp)
        )

        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = titleText,
            style = MaterialTheme.typography.headlineSmall,
        )

        Text(
            modifier = Modifier.padding(top = 32.dp),
            text = linkText,
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.Center,
        )
    }

    NavigationBar {
        // Runs before clearing the error, so popBackStack() always runs, even when viewModel is null.
        navController.popBackStack()
        viewModel?.clearError()
    }
}
