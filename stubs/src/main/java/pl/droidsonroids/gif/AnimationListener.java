// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose served decoder is native and
// cannot load on a JVM: told when a loop of the animation has finished.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
