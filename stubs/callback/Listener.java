// Stand-in for the streaming library (RootEncoder, JitPack only): its recorder state listener
// (states 1 started, 2 stopped, 3 recording, 4 paused, 5 resumed).
package callback;

public interface Listener {
    void onStateChanged(int state);
}
