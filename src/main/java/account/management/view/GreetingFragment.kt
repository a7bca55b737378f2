/*
 * Shows a greeting with the display name and a letter avatar, then presses Back on the host
 * activity after five seconds. The name is read from the arguments in onCreateView. onViewCreated
 * binds the text and the avatar, then schedules the delayed back. onDestroyView cancels any
 * pending back.
 */
package account.management.view

import account.management.resources.R
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

internal class GreetingFragment : Fragment() {

    private val delayMillis = 5000L
    lateinit var displayName: String
    private val handler = Handler(Looper.getMainLooper())
    private var backRunnable: Runnable? = null

    companion object {
        /**
         * Goes through the fragment it is given; if that fragment is detached, activity is null
         * and nothing happens.
         */
        private fun goBack(self: GreetingFragment) {
            self.activity?.onBackPressed()
        }
    }

    private fun bindAvatar() {
        val avatarImageView = requireView().findViewById<ImageView>(R.id.avatar_image_view)
        // A display name starting with a lowercase b gives a 300 px avatar showing "B". An empty
        // name throws here, because first() needs a character.
        val avatar = AvatarGenerator.createAvatar(
            requireContext(),
            300,
            displayName.first().uppercaseChar().toString()
        )

        avatarImageView.setImageDrawable(avatar)
        val backgroundView = requireView().findViewById<View>(R.id.avatar_background_view)

        // set elevation
        val elevation = resources.getDimension(R.dimen.avatar_elevation)
        backgroundView.elevation = elevation
    }

    private fun bindNames() {
        requireView().findViewById<TextView>(R.id.greeting_text_view).text = getString(
            R.string.greeting_message, displayName
        )

        requireView().findViewById<TextView>(R.id.display_name_text_view).text = displayName
    }

    /**
     * The runnable is kept so onDestroyView can remove it from the main-looper handler.
     */
    private fun scheduleBack() {
        val self = this
        // Go back once the delay has passed
        val runnable = Runnable { goBack(self) }
        backRunnable = runnable
        handler.postDelayed(runnable, delayMillis)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = if (resources.getBoolean(R.bool.is_large_screen))
            R.layout.greeting_fragment_large
        else R.layout.greeting_fragment

        // If there are no arguments, displayName stays uninitialised and bindNames throws on first
        // use.
        arguments?.let { bundle ->
            displayName = bundle.getString(
                "display_name_key", ""
            )
        }

        return inflater.inflate(
            layoutId,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindNames()
        bindAvatar()
        scheduleBack()
    }

    override fun onDestroyView() {
        // The handler outlives the view, so without this removal Back could still be pressed after
        // the fragment has gone.
        backRunnable?.let { handler.removeCallbacks(it) }
        backRunnable = null
        super.onDestroyView()
    }
}
