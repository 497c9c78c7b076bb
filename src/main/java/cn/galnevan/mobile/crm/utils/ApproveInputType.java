package cn.galnevan.mobile.crm.utils;

/**
 * Field kinds an approval form can hold; HIDDEN is the only constant without a label.
 */
public enum ApproveInputType {
    BUTTON, // 按钮
    CHECKBOX, // 复选框
    PASSWORD, // 密码
    RADIO, // 单选按钮
    TEXT, // 单行文本
    TEXTAREA, // 多行文本
    HTML, // 编辑器
    FILE, // 文件
    CONTACT, // 通讯录
    HIDDEN,
    PICTURE, // 图片
    USER, // 用户
    SUGGEST,  //意见
    H_DIVIDER,  //分隔线
    LABEL,   //纯文本
}
