package cn.galnevan.mobile.crm.utils;

/**
 * 菜单列权限的三种形式
 */
public enum MenuAuthType {

    /**
     * 该菜单不在权限列表中
     */
    NONEMENU,
    /**
     * 该菜单在权限列表中, 并且它下面的子菜单项都在权限列表中（都可以点击）
     */
    ALLMENU,
    /**
     * 该菜单在权限列表中, 并且其下面的子菜单项只有一部分在权限列表中（即，部分可点击）
     */
    MATCHMENU;
}
