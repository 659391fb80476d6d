// Stand-in for Leonids' (com.plattysoft.leonids) ParticleSystem (not served): particles drawn from the
// given drawables, emitted from a view (its centre, or the edge a gravity names) at a rate per second,
// at most maxParticles alive, each living timeToLive ms with a random speed (dp/ms) and angle (degrees)
// from the ranges set, a constant acceleration, a rotation speed (degrees/s), a random scale, and a fade
// in its last fadeOut ms. They are drawn in a view laid over the activity's content until they die.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private static final long FRAME = 16;

    private final Activity activity;
    private final int maxParticles;
    private final Drawable[] drawables;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Particle> particles = new ArrayList<>();
    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;
    private float acceleration;
    private int accelerationAngle;
    private float minRotation, maxRotation;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();
    private int emitX, emitY;
    private int perSecond;
    private boolean emitting;
    private long lastEmit;
    private float owed;
    private ParticleView view;

    private static final class Particle {
        Drawable drawable;
        float x, y, vx, vy, ax, ay, rotation, rotationSpeed, scale, alpha = 1f;
        long born;
    }

    private final class ParticleView extends View {
        ParticleView() {
            super(activity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int[] here = new int[2];
            getLocationInWindow(here);
            for (Particle p : particles) {
                int w = p.drawable.getIntrinsicWidth() > 0 ? p.drawable.getIntrinsicWidth() : (int) (24 * density);
                int h = p.drawable.getIntrinsicHeight() > 0 ? p.drawable.getIntrinsicHeight() : (int) (24 * density);
                canvas.save();
                canvas.translate(p.x - here[0], p.y - here[1]);
                canvas.rotate(p.rotation);
                canvas.scale(p.scale, p.scale);
                p.drawable.setBounds(-w / 2, -h / 2, w / 2, h / 2);
                p.drawable.setAlpha(Math.round(255 * p.alpha));
                p.drawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    private final Runnable tick = this::step;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this(activity, maxParticles, new int[]{drawableRedId}, timeToLive);
    }

    public ParticleSystem(Activity activity, int maxParticles, int[] drawableIds, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
        drawables = new Drawable[drawableIds.length];
        for (int i = 0; i < drawableIds.length; i++) drawables[i] = activity.getResources().getDrawable(drawableIds[i], activity.getTheme());
    }

    public ParticleSystem setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float value, int angle) {
        acceleration = value;
        accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        minRotation = degreesPerSecond;
        maxRotation = degreesPerSecond;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float min, float max) {
        minRotation = min;
        maxRotation = max;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOut = millis;
        fadeInterpolator = interpolator;
        return this;
    }

    public void emit(View emitter, int particlesPerSecond) {
        emitWithGravity(emitter, Gravity.CENTER, particlesPerSecond);
    }

    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        int[] loc = new int[2];
        emitter.getLocationInWindow(loc);
        int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        emitX = loc[0] + (h == Gravity.LEFT ? 0 : h == Gravity.RIGHT ? emitter.getWidth() : emitter.getWidth() / 2);
        emitY = loc[1] + (v == Gravity.TOP ? 0 : v == Gravity.BOTTOM ? emitter.getHeight() : emitter.getHeight() / 2);
        perSecond = particlesPerSecond;
        emitting = true;
        lastEmit = SystemClock.uptimeMillis();
        owed = 1f;
        attach();
        handler.removeCallbacks(tick);
        step();
    }

    public void stopEmitting() {
        emitting = false;
    }

    public void cancel() {
        emitting = false;
        handler.removeCallbacks(tick);
        particles.clear();
        detach();
    }

    private void attach() {
        if (view != null) return;
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) return;
        view = new ParticleView();
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detach() {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void spawn(long now) {
        Particle p = new Particle();
        Drawable source = drawables[random.nextInt(drawables.length)];
        p.drawable = source.getConstantState() != null ? source.getConstantState().newDrawable().mutate() : source;
        double angle = Math.toRadians(between(minAngle, maxAngle));
        float speed = between(minSpeed, maxSpeed) * density;
        p.vx = (float) (speed * Math.cos(angle));
        p.vy = (float) (speed * Math.sin(angle));
        double accAngle = Math.toRadians(accelerationAngle);
        p.ax = (float) (acceleration * density * Math.cos(accAngle));
        p.ay = (float) (acceleration * density * Math.sin(accAngle));
        p.rotationSpeed = between(minRotation, maxRotation);
        p.scale = between(minScale, maxScale);
        p.x = emitX;
        p.y = emitY;
        p.born = now;
        particles.add(p);
    }

    private void step() {
        long now = SystemClock.uptimeMillis();
        if (emitting) {
            owed += (now - lastEmit) * perSecond / 1000f;
            lastEmit = now;
            while (owed >= 1f && particles.size() < maxParticles) {
                spawn(now);
                owed -= 1f;
            }
            if (particles.size() >= maxParticles) owed = 0;
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            long age = now - p.born;
            if (age >= timeToLive) {
                it.remove();
                continue;
            }
            p.x = emitX + p.vx * age + p.ax * age * age / 2f;
            p.y = emitY + p.vy * age + p.ay * age * age / 2f;
            p.rotation = p.rotationSpeed * age / 1000f;
            long left = timeToLive - age;
            p.alpha = fadeOut > 0 && left < fadeOut ? 1f - fadeInterpolator.getInterpolation(1f - left / (float) fadeOut) : 1f;
        }
        if (view != null) view.invalidate();
        if (emitting || !particles.isEmpty()) {
            handler.postDelayed(tick, FRAME);
        } else {
            detach();
        }
    }
}
