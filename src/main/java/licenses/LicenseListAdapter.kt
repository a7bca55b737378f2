/*
 * Adapts a fixed list of LicenseInfo to RecyclerView rows: onCreateViewHolder inflates a two-text
 * row, and onBindViewHolder fills it from the item at that position.
 */
package licenses

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextPairBinding
import license.LicenseInfo

class LicenseListAdapter(private val licenseInfoList: List<LicenseInfo>) : RecyclerView.Adapter<LicenseListAdapter.LicenseViewHolder>() {
    override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) {
        holder.bind(licenseInfoList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenseViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = TextPairBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return LicenseViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return licenseInfoList.size
    }

    class LicenseViewHolder(private val binding: TextPairBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(licenseInfo: LicenseInfo) {
            binding.apply {
                // Product name goes in secondText and licence text in firstText.
                secondText.text = licenseInfo.productName
                firstText.text = licenseInfo.licenseText
            }
        }
    }
}
