// Stand-in for QBadgeView (q.rorbin.badgeview): QBadgeView, a badge view drawn in the target's
// overlay.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * bindTarget puts this view in the target's overlay (the target must be a ViewGroup), sized to
 * the target, and draws a red pill with the number ("99+" above 99) at its top end corner.
 */
public class QBadgeView extends View implements Badge {

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(dp(10));
        offsetX = dp(1);
        offsetY = dp(1);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        // A target that is not a ViewGroup gets no badge in this stub, unlike QBadgeView, which
        // wraps the target in a container inside its parent.
        if (!(targetView instanceof ViewGroup)) return this;
        ((ViewGroup) targetView).getOverlay().add(this);
        layout(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                layout(0, 0, right - left, bottom - top));
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0) return;
        // A negative number is drawn as its digits here, whereas QBadgeView shows a plain dot for
        // it.
        String label = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float height = text.getTextSize() * 1.5f;
        float width = Math.max(height, text.measureText(label) + height / 2);
        float right = getWidth() - offsetX;
        RectF pill = new RectF(right - width, offsetY, right, offsetY + height);
        canvas.drawRoundRect(pill, height / 2, height / 2, background);
        Paint.FontMetrics metrics = text.getFontMetrics();
        canvas.drawText(label, pill.centerX(), pill.centerY() - (metrics.ascent + metrics.descent) / 2, text);
    }
}
