/*
 * Collects the video, audio and text renderers built for one stream, along with the subtitle
 * source and the live or on-demand kind, and hands them to the player. The setters return the same
 * instance so that a builder can chain them. prepare then turns the non-null renderers into an
 * array for player.prepare. The video helpers act only when a video renderer was set.
 */
package uk.co.quarator.smpan.playercontroller.exo;

import android.view.Surface;

import annotations.Keep;

import java.util.ArrayList;

import subtitles.SubtitlesSource;

import player.ExoPlayer;
import player.TrackRenderer;

import content.Playable;

@Keep
public final class TrackRenderers {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int ONE_MILLISECOND = 1;
    private final Playable.Kind mediaType;
    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;
    private ArrayList<TrackRenderer> renderers;
    private SubtitlesSource exoSubtitlesSource;
    private TrackRenderer textRenderer;
    public TrackRenderers(Playable.Kind mediaType) {
        this.mediaType = mediaType;
    }

    // Disables the video track (-1) and restores its previous state
    private void toggleTrackState(ExoPlayer player, int trackType){
        // Reads the current state first, so that the value written back after the -1 reset is the
        // one the track had before.
        int trackState = player.getTrackState(trackType);
        player.setTrackState(TrackRenderers.TYPE_VIDEO, -1);
        player.setTrackState(TrackRenderers.TYPE_VIDEO, trackState);
    }

    public void applySurfaceRefreshPatch(ExoPlayer player) {

        if( videoRenderer != null) {
             toggleTrackState(player, TrackRenderers.TYPE_VIDEO);
        }
    }

    public final void setExoSubtitlesSource(SubtitlesSource source){
        exoSubtitlesSource = source;
    }
    public final SubtitlesSource getExoSubtitlesSource(){
        return exoSubtitlesSource;
    }

    public TrackRenderer getTextRenderer(){
        return textRenderer;
    }
    /**
     * True only when setTextRenderer stored a non-null renderer.
     */
    public boolean hasSubtitles(){
        return textRenderer == null ? false : true;
    }
    public final TrackRenderer getVideoRenderer(){
        return videoRenderer;
    }

    public final void sendMessageToVideoTrackRenderer(Surface surface, ExoPlayer player){
        if(getVideoRenderer() != null) {
            player.sendMessage(videoRenderer,1, surface);
        }
    }

    public final TrackRenderer getAudioRenderer(){
        return audioRenderer;
    }

    public Playable.Kind mediaType() {
        return mediaType;
    }

    public final TrackRenderers setVideoRenderer(TrackRenderer videoRenderer){
        this.videoRenderer = videoRenderer;
        return this;
    }
    public final TrackRenderers setAudioRenderer(TrackRenderer audioRenderer){
        this.audioRenderer = audioRenderer;
        return this;
    }

    public final TrackRenderers setTextRenderer(TrackRenderer textRenderer){
        this.textRenderer = textRenderer;
        return this;
    }

    /**
     * Builds a fresh list on each call in the fixed order video, audio, text, skipping any
     * renderer left null. With no video renderer, for example, audio becomes element 0.
     */
    public final TrackRenderer[] toArray() {
        renderers = new ArrayList<TrackRenderer>();
        if(videoRenderer != null) {
            renderers.add(videoRenderer);
        }
        if(audioRenderer != null) {
            renderers.add(audioRenderer);
        }
        if(textRenderer != null) {
            renderers.add(textRenderer);
        }
        return renderers.toArray(new TrackRenderer[renderers.size()]);
    }

    /**
     * Must follow the setters, because renderers set after this call are not passed to the player.
     */
    public void prepare(ExoPlayer player) {
        TrackRenderer[] trackRenderers = toArray();
        player.prepare(trackRenderers);
    }
}
