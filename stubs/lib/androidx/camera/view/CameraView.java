// Stand-in for androidx.camera.view.CameraView, which the served camera-view versions no longer
// have: a plain empty view, the preview slot that FlowCameraViewBinding's layout declares.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
