// Stand-in for the Audience Network SDK's video player plugin (unnamed in the app's code).
package unnamed;

/** A part of the video player: it hears of the player when added and when the player goes. */
public interface VideoPlugin {

    void attach(VideoPlayerView player);

    void detach();
}
