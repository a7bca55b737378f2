/*
 * Semantics block, shared through the single Instance, that gives a node the button role;
 * DialogButton passes it to Modifier.semantics.
 */
package app.episode.metadata

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

internal class ButtonRoleSemantics : Function1<SemanticsPropertyReceiver, Unit> {
  override fun invoke(receiver: SemanticsPropertyReceiver): Unit {
    receiver.role = Role.Button
  }
  companion object {
    val Instance = ButtonRoleSemantics()
  }
}
