// Stand-in for recyclerview-swipe's older OnSwipeMenuItemClickListener: told the menu, the row's
// adapter position, the item's index in the menu and the menu's side. It is a 1.1.4
// SwipeMenuItemClickListener that forwards what the 1.1.4 bridge carries.
package com.yanzhenjie.recyclerview.swipe;

public abstract class OnSwipeMenuItemClickListener implements SwipeMenuItemClickListener {

    public abstract void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);

    @Override
    public final void onItemClick(SwipeMenuBridge menuBridge) {
        onItemClick(new Closeable(menuBridge), menuBridge.getAdapterPosition(), menuBridge.getPosition(),
                menuBridge.getDirection());
    }
}
