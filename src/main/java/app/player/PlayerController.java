/*
 * Wraps an AudioEngine built from reader options and an animation listener, and exposes start,
 * stop and volume calls. start cancels the engine before resetting it, and a null check guards
 * each call.
 */
package app.player;

import pageindicator.animation.AnimationHost;
import pageindicator.animation.AudioEngine;

import ui.scan.ReaderOptions;

public class PlayerController {

    private AudioEngine engine;

    public PlayerController(ReaderOptions options, AnimationHost.AnimationListener listener) {
        engine = new AudioEngine(options, listener);
    }

    public void start() {
        if (engine != null) {
            engine.cancel();
            engine.reset();
        }
    }

    public void stop() {
        if (engine != null) {
            engine.cancel();
        }
    }

    public void setVolume(float progress) {
        if (engine != null)
            engine.setProgress(progress);
    }

}
