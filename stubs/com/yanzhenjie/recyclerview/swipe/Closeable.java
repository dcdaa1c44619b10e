// Stand-in for recyclerview-swipe's older Closeable, the clicked menu's handle: smoothCloseMenu()
// closes the menu whose item was clicked, through the 1.1.4 SwipeMenuBridge.
package com.yanzhenjie.recyclerview.swipe;

public class Closeable {

    private final SwipeMenuBridge bridge;

    Closeable(SwipeMenuBridge bridge) {
        this.bridge = bridge;
    }

    public void smoothCloseMenu() {
        bridge.closeMenu();
    }
}
