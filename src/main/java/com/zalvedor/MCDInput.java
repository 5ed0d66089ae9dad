/*
 * Turns touches, flings and accelerometer readings into appReceiveInput calls, with an
 * MCDEventType ordinal as the event code. Per pointer id, two SparseArrays hold the last reported
 * position. A move is sent only when the pointer has travelled beyond the touch slop from that
 * position. A GestureDetector sees every touch first and reports flings as swipes. The owner must
 * call onResume and onPause to register and unregister the accelerometer listener.
 */
package com.zalvedor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MCDInput implements View.OnTouchListener, SensorEventListener {
  
 	SensorManager mSensorManager;


	SparseArray<Float> mLastMovePointX = new SparseArray<>();
	SparseArray<Float> mLastMovePointY = new SparseArray<>();

    Sensor mAccelerometer;
    

    GestureDetector mGestureDetector;
    /**
     * Squared once so distances can be compared without a square root.
     */
    int mTouchSlopSquare;



    /**
     * The ordinal is the code the native side receives, so reordering or inserting constants
     * changes the codes: TouchDown is 1, Accelerate 7, SwipeLeft 8 and SwipeDown 11.
     */
    enum MCDEventType
    {
        None,
        TouchDown,
        TouchMove,
        TouchUp,
        TouchCancel,
        ButtonDown,
        ButtonUp,
        Accelerate,
        SwipeLeft,
        SwipeRight,
        SwipeUp,
        SwipeDown,
    }

    public MCDInput(Context context, View view) {
        view.setOnTouchListener(this);

        final ViewConfiguration gestureConfiguration = ViewConfiguration.get(context);

        // For example, a slop of 16 pixels gives 256.
        mTouchSlopSquare = gestureConfiguration.getScaledTouchSlop() * gestureConfiguration.getScaledTouchSlop();

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

// Get the default sensor for the desired type
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The larger axis wins, and ties go vertical. For example, vx = -1200 and vy = 300
                // give SwipeLeft. Screen y grows downward, so a positive vy is SwipeDown.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    MCDEventType type = (velocityX > 0) ? MCDEventType.SwipeRight : MCDEventType.SwipeLeft;
                    // Each swipe passes the velocity along its own axis as x and y, and id 0.
                    MCDNativeCallbacks.appReceiveInput(type.ordinal(), 0, velocityX, velocityX, 0, 0);
                }
                else {
                    MCDEventType type = (velocityY > 0) ? MCDEventType.SwipeDown : MCDEventType.SwipeUp;
                    MCDNativeCallbacks.appReceiveInput(type.ordinal(), 0, velocityY, velocityY, 0, 0);
                }

                return true;
            }
        });
    }

    public void onResume() {
        // Register a listener for the sensor.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

        // The detector's return value is ignored, so every touch is still reported below, even one
        // that ends in a fling.
        mGestureDetector.onTouchEvent(event);

        final int action = event.getActionMasked();
        // The action index names the pointer that went down or up; MOVE events carry all pointers,
        // so that case loops instead.
        final int pointerIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                int id = event.getPointerId(pointerIndex);

                // Seeding the position makes the first move measure from the touch-down point.
                mLastMovePointX.put(id, x);
                mLastMovePointY.put(id, y);

                MCDNativeCallbacks.appReceiveInput(MCDEventType.TouchDown.ordinal(), id, x, y, 0, 0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    float x = event.getX(i);
                    float y = event.getY(i);
                    int id = event.getPointerId(i);

                    float lastX = mLastMovePointX.get(id);
                    float lastY = mLastMovePointY.get(id);

                    // Deltas are truncated to ints before squaring. With a slop of 16, a move of
                    // 10.7 by 12.9 becomes 10 and 12, giving 244, which is not above 256, so no
                    // event is sent.
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);

                    // The stored point advances only when a move is reported, so slow drift builds
                    // up until it passes the slop.
                    if ((dx*dx + dy*dy) > mTouchSlopSquare) {
                        mLastMovePointX.put(id, x);
                        mLastMovePointY.put(id, y);

                        MCDNativeCallbacks.appReceiveInput(MCDEventType.TouchMove.ordinal(), id, x, y, 0, 0);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                int id = event.getPointerId(pointerIndex);

                // Forgetting the id means a reused pointer id starts fresh from its next
                // touch-down.
                mLastMovePointX.remove(id);
                mLastMovePointY.remove(id);

                MCDNativeCallbacks.appReceiveInput(MCDEventType.TouchUp.ordinal(), id, x, y, 0, 0);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Every pointer of the gesture is cancelled and forgotten.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int id = event.getPointerId(i);

                    mLastMovePointX.remove(id);
                    mLastMovePointY.remove(id);

                    MCDNativeCallbacks.appReceiveInput(MCDEventType.TouchCancel.ordinal(), id, event.getX(i), event.getY(i), 0, 0);
                }
                break;
            }
        }
		
		// Always consumes the event.
		return true;
	}

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer readings are forwarded; other sensor types are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                handleAccelerometerEvent(event);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void handleAccelerometerEvent(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The nanosecond timestamp, a long, is narrowed to float to fit the callback's signature.
        float timestamp = event.timestamp;

        // This is the only event here that fills z and timestamp; id is 0.
        MCDNativeCallbacks.appReceiveInput(MCDEventType.Accelerate.ordinal(), 0, x, y, z, timestamp);
    }

}
