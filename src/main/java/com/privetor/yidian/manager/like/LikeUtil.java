/*
 * Launches a burst of the seven like icons as particles from a given view using the Leonids
 * particle library, and returns the running system so the caller can keep or stop it.
 */
package com.privetor.yidian.manager.like;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.privetor.yidian.R;
import com.plattysoft.leonids.ParticleSystem;

public class LikeUtil {
    private static long jetDuration = 1000;
    private static int[] iconInts = new int[]{
            R.mipmap.ic_super_apluad,
            R.mipmap.ic_super_heart,
            R.mipmap.ic_super_gift,
            R.mipmap.ic_super_chat_prise,
            R.mipmap.ic_super_like,
            R.mipmap.ic_super_prise,
            R.mipmap.ic_super_start
    };

    public static ParticleSystem superLike(Activity context, View mRoot) {


        ParticleSystem ps = new ParticleSystem(context, 100, iconInts, jetDuration);
        ps.setScaleRange(0.7f, 1.3f);
        // Angles from 180 to 360 send the particles upward on screen, while the tiny acceleration
        // at 90 degrees slowly pulls them back down.
        ps.setSpeedModuleAndAngleRange(0.1f, 0.5f, 180, 360);
        ps.setAcceleration(0.0001f, 90);
        ps.setRotationSpeedRange(90, 180);

        ps.setFadeOut(200, new AccelerateInterpolator());
        ps.emit(mRoot, 50);
        return ps;
    }
}
