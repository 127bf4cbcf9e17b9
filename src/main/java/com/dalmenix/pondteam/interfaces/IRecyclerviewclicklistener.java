package com.dalmenix.pondteam.interfaces;

/** Clicks on a list row and on its swipe menu buttons. */
public interface IRecyclerviewclicklistener {

    void onItemClick(String result);

    void onRightMenuClick(String result);

    void onLeftMenuClick(String result);
}
