package app.player;

import audio.AnimationHost;
import audio.AudioEngine;

import ui.scan.ReaderOptions;

public class PlayerController {

    private AudioEngine engine;

    public PlayerController(ReaderOptions options, AnimationHost.AnimationListener listener) {
        engine = new AudioEngine(options, listener);
    }

    /**
     * Safe to call repeatedly; each call restarts the engine.
     */
    public void start() {
        if (engine != null) {
            // Stopping first means a second start restarts playback from a clean state instead of
            // stacking on a running engine.
            engine.stop();
            engine.start();
        }
    }

    public void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    public void setVolume(float v) {
        if (engine != null)
            engine.setVolume(v);
    }

}
