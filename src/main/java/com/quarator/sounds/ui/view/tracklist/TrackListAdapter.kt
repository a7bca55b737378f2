/*
 * Binds a list of tracks to rows inflated from one layout, each row showing the artist and the
 * track name. The adapter holds the list, the click callback and the links flag for its whole
 * life. RecyclerView calls onCreateViewHolder to make a row and onBindViewHolder each time a row,
 * new or reused, is given a position, so binding sets every view field, the listener included.
 */
package com.quarator.sounds.ui.view.tracklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellTheme
import com.quarator.sounds.R
import com.quarator.sounds.rms.tracks.Track

/**
 * One cell per track of an episode. The options button opens the track options menu, which offers
 * the track's commercial links, so it shows only when those links are enabled.
 */
class TrackListAdapter(
    private val tracks: List<Track>,
    private val onTrackOptionsClicked: (Track) -> Unit,
    private val commercialLinksEnabled: Boolean,
    private val theme: CellTheme
) : RecyclerView.Adapter<TrackListAdapter.TrackViewHolder>() {

    /**
     * Looks up the three views once, when the row is inflated, so that each bind only assigns to
     * them.
     */
    class TrackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val artist: TextView = view.findViewById(R.id.track_artist)
        val title: TextView = view.findViewById(R.id.track_title)
        val options: View = view.findViewById(R.id.track_options)
    }

    override fun getItemCount(): Int = tracks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        // The parent is passed so the layout's params apply, but attachToRoot is false because
        // RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tracklist_track, parent, false)
        return TrackViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = tracks[position]
        holder.artist.text = track.artistName
        holder.title.text = track.trackName
        // The flag is fixed when the adapter is built, so every row takes the same branch.
        if (commercialLinksEnabled) {
            holder.options.visibility = View.VISIBLE
            // The lambda captures the track of this bind, so a reused holder reports the track it
            // shows now.
            holder.options.setOnClickListener { onTrackOptionsClicked(track) }
        } else {
            holder.options.visibility = View.GONE
            holder.options.setOnClickListener(null)
        }
    }
}
