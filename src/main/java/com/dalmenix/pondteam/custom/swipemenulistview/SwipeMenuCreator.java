package com.dalmenix.pondteam.custom.swipemenulistview;

/**
 * Fills the menu that a swiped row of a SwipeMenuListView reveals.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
