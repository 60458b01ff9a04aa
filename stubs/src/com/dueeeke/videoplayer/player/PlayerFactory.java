// Stand-in for DKVideoPlayer: the kind of decoder a VideoView would use; the stand-in decodes nothing.
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory {
}
