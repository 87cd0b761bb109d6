// Stand-in for flowcamera's ClickListener: the left (close) button of the camera view.
package com.hbzhou.open.flowcamera.listener;

public interface ClickListener {
    void onClick();
}
