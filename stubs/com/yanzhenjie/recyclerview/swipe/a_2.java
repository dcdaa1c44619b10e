// Stand-in for recyclerview-swipe's older clicked-menu handle under the name the app uses (a_2):
// a() closes the menu whose item was clicked, through the 1.1.4 SwipeMenuBridge.
package com.yanzhenjie.recyclerview.swipe;

public class a_2 {

    private final SwipeMenuBridge bridge;

    a_2(SwipeMenuBridge bridge) {
        this.bridge = bridge;
    }

    public void a() {
        bridge.closeMenu();
    }
}
