/*
 * Tab item for the tab layout library, which exposes its title and two icon resource ids through
 * the library's interface. The mutable public isSelect flag is not part of that interface.
 */
package cn.dordanor.publicside.myretrofit.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 标签项: 标题 + 选中/未选中图标; isSelect 由列表适配器使用
 */
public class TabEntity implements CustomTabEntity {

    public String title;
    public int selectedIcon;
    public int unSelectedIcon;
    public boolean isSelect;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon, boolean isSelect) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
        this.isSelect = isSelect;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
