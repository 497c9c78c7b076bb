/*
 * Single-method callback; refreshNumber hands the implementer a list of string arrays.
 */
package cn.galnevan.mobile.crm.function;

import java.util.List;

public interface IApproveNumInterface {
    public void refreshNumber(List<String[]> list);
}
