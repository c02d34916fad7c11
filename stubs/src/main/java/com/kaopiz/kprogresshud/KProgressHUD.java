// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served by any registry): a plain progress
// HUD, a small dialog with a spinner and an optional label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {

    /** The HUD styles; the callers only use the indeterminate spinner. */
    public enum Style {
        /**
         * The library's Style also has determinate pie, annular and bar styles; this stub has only
         * the spinner.
         */
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private SpinView spinView;
    private TextView labelView;

    private String label;
    private boolean cancellable = true;
    private int animationSpeed = 1;
    private float dimAmount = 0f;

    KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public static KProgressHUD create(Context context, Style style) {
        return create(context).setStyle(style);
    }

    /** The spinner is the only style. */
    public KProgressHUD setStyle(Style style) {
        // The style argument is ignored here, whereas the library uses it to pick which indicator
        // view the HUD shows.
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        cancellable = isCancellable;
        apply();
        return this;
    }

    /** 2 turns the spinner twice as fast as the default 1. */
    public KProgressHUD setAnimationSpeed(int scale) {
        animationSpeed = scale;
        apply();
        return this;
    }

    /** How much the screen behind the HUD is dimmed, 0 to 1. */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        apply();
        return this;
    }

    /** null hides the label. */
    public KProgressHUD setLabel(String label) {
        this.label = label;
        apply();
        return this;
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            if (dialog == null) {
                dialog = build();
            }
            apply();
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog build() {
        float density = context.getResources().getDisplayMetrics().density;
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB0000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        spinView = new SpinView(context);
        int size = (int) (40 * density);
        box.addView(spinView, new LinearLayout.LayoutParams(size, size));

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) (8 * density);
        box.addView(labelView, labelParams);

        d.setContentView(box);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        return d;
    }

    private void apply() {
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancellable);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        spinView.setSpeed(animationSpeed);
        labelView.setText(label);
        labelView.setVisibility(label != null ? View.VISIBLE : View.GONE);
    }

    /** Twelve spokes whose brightness turns one step per frame, like the library's spinner. */
    static class SpinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private long frameTime = 1000 / 12;
        private int step;
        private boolean running;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                step = (step + 1) % 12;
                invalidate();
                if (running) {
                    postDelayed(this, frameTime);
                }
            }
        };

        SpinView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setSpeed(int scale) {
            frameTime = Math.max(1, 1000 / 12 / Math.max(1, scale));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            running = true;
            postDelayed(tick, frameTime);
        }

        @Override
        protected void onDetachedFromWindow() {
            running = false;
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(cx, cy);
            float inner = outer * 0.5f;
            paint.setStrokeWidth(outer * 0.16f);
            for (int i = 0; i < 12; i++) {
                int age = (step - i + 12) % 12;
                paint.setAlpha(255 - age * 18);
                double angle = Math.toRadians(i * 30 - 90);
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, paint);
            }
        }
    }
}
