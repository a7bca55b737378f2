/*
 * Shows licenses in a vertical list inside the given binding's RecyclerView.
 */
package licenses

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerToolbarBinding
import license.LicenseInfo

class RecyclerLicenseListView(binding: RecyclerToolbarBinding): LicenseListView {
    private val recyclerView: RecyclerView = binding.recyclerView

    init {
        recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
    }

    override fun showLicenses(allLicenses: List<LicenseInfo>) {
        // Each call swaps in a new adapter, so the latest list replaces the previous one entirely.
        recyclerView.adapter = LicenseListAdapter(allLicenses)
    }
}
