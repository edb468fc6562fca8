/*
 * Static wrappers that build WindowInsetsAnimation objects and set insets on a
 * WindowInsets.Builder, each handing its arguments straight to the platform API. Those APIs exist
 * only from API 30, so callers must check the SDK level first.
 */
package app.home;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper 
{
    public static WindowInsetsAnimation.Bounds createBounds(Insets insets, Insets insets2) 
    {
        // The first insets are the lower bound and the second the upper bound.
        return new WindowInsetsAnimation.Bounds(insets, insets2);
    }

    public static WindowInsetsAnimation createAnimation(int type, Interpolator interpolator, long duration) 
    {
        return new WindowInsetsAnimation(type, interpolator, duration);
    }

    public static void prepare() 
    {
    }

    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) 
    {
        builder.setInsets(typeMask, insets);
    }
}
