// Stand-in for QBadgeView (q.rorbin.badgeview): Badge.
package q.rorbin.badgeview;

import android.view.View;

/** A number drawn over the top end corner of a target view; 0 hides it. */
public interface Badge {
    Badge setBadgeNumber(int badgeNumber);

    /** Moves the badge in from the corner; isDpValue says whether the offsets are dp or px. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);
}
