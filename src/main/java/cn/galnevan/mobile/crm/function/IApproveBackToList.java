/*
 * Single-method callback; refreshOAApprove takes no arguments and returns nothing.
 */
package cn.galnevan.mobile.crm.function;

public interface IApproveBackToList {
    void refreshOAApprove();
}
