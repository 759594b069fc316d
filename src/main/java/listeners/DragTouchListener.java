package listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {
    float offsetX, offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the point of the view under the finger where it was touched.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so they do not shift as the view moves under
                // the finger. Returning true keeps the MOVE events coming.
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                break;
        }
        return true;
    }
}
