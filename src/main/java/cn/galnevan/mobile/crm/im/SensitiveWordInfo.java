package cn.galnevan.mobile.crm.im;

import java.io.Serializable;

/**
 * 敏感词
 */
public class SensitiveWordInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 敏感词 */
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
