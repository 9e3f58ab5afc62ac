/*
 * Mutable snapshot of the current track and its duration, position and buffered amount. Setters
 * are package-private, so only player classes update it, and getPercent derives progress from the
 * stored values.
 */
package ru.pelraro.mymusic.service.player;

public class PlaybackState {
    private PlayerTrack track;
    private int duration;
    private int position;
    private int buffered;

    PlaybackState() {
        this.reset();
    }

    public PlayerTrack getTrack() {
        return this.track;
    }

    void setTrack(PlayerTrack playerTrack) {
        this.track = playerTrack;
    }

    void reset() {
        this.track = null;
        this.duration = 0;
        this.position = 0;
        this.buffered = 0;
    }

    public boolean hasTrack() {
        return this.track != null;
    }

    public int getDuration() {
        return this.duration;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return this.position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Multiplies as a long so a large position can't overflow int before the division, and a zero
     * duration gives 0. For example, position 30000 of 120000 gives 25.
     */
    public int getPercent() {
        return this.duration > 0 ? (int)(this.position * 100L / this.duration) : 0;
    }

    public int getBuffered() {
        return this.buffered;
    }

    void setBuffered(int buffered) {
        this.buffered = buffered;
    }
}
