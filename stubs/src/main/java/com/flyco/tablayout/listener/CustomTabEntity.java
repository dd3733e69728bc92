// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout.listener.CustomTabEntity): one tab of a
// CommonTabLayout (title and the two icon resources).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
