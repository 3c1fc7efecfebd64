// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose served decoder is native and
// cannot load on a JVM. The GIF's first frame is decoded with BitmapFactory and shown as a still
// picture; a still picture's "animation" is over once it has been drawn, so with a loop count set
// the listeners hear of each loop's end right after the first draw.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends BitmapDrawable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<AnimationListener> mListeners = new CopyOnWriteArrayList<>();
    private int mLoopCount;
    private boolean mCompletionPosted;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("Cannot decode GIF resource " + id);
        }
        return bitmap;
    }

    /** How many times the animation plays; 0 means forever. */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return mListeners.remove(listener);
    }

    public void recycle() {
        mListeners.clear();
        mHandler.removeCallbacksAndMessages(null);
        getBitmap().recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (getBitmap().isRecycled()) {
            return;
        }
        super.draw(canvas);
        if (mLoopCount > 0 && !mCompletionPosted) {
            mCompletionPosted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int loop = 0; loop < mLoopCount; loop++) {
                        for (AnimationListener listener : mListeners) {
                            listener.onAnimationCompleted(loop);
                        }
                    }
                }
            });
        }
    }
}
