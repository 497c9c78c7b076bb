/*
 * Serializable contact person with profile strings, a checked flag and a parent RouteDepartment.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 邮箱人员
 */
public class ConnectPeople implements  Serializable{
    private static final long serialVersionUID = 1L;
    public String id; // 该项为userId
    public String fullname; // 姓名
    public String mobile; // 电话
    public String company; //分公司
    public String officer;// 岗位  
    public String department; // 部门
    public String email;//邮箱
    public String fax;// 传真
    public String online;//是否在线的字段
    public String altname;

    public String phone;// 联系电话
    public SinopecApproveDetailEntry.UIOption option = null;

    public  boolean isChecked = false;
    public RouteDepartment parent;
    
    /**
     * Counts depth from the top: with no parent the level is 1, and under a parent at level 2 it
     * is 3.
     */
    public int getLevel() {
        return parent == null ? 1 : parent.getLevel() + 1;
    }
    
    /**
     * Always returns true, so a person is always a leaf of the tree.
     */
    public boolean isLeaf( ) {
        return true;
    }
    

    }
