// Stand-in for recyclerview-swipe's older menu item click listener under the name the app uses
// (b_2): told the menu, the row's adapter position, the item's index in the menu and the menu's
// side. It is a 1.1.4 SwipeMenuItemClickListener that forwards what the 1.1.4 bridge carries.
package com.yanzhenjie.recyclerview.swipe;

public abstract class b_2 implements SwipeMenuItemClickListener {

    public abstract void a(a_2 menuBridge, int adapterPosition, int menuPosition, int direction);

    @Override
    public final void onItemClick(SwipeMenuBridge menuBridge) {
        a(new a_2(menuBridge), menuBridge.getAdapterPosition(), menuBridge.getPosition(), menuBridge.getDirection());
    }
}
