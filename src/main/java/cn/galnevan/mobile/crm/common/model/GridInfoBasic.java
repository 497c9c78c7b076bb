/*
 * Response holding result, message and total as strings, a list of GridInfoType groups and a
 * coordinate item.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridInfoBasic implements Serializable {

    public List<GridInfoType> datas = new ArrayList<>();
    public GridInfoItem coordinate;
    public String result ;
    public String message;
    public String total;
}
