/*
 * Serializable entry holding an id, a value and a list of UIOption choices from
 * SinopecApproveDetailEntry; the options list starts empty.
 */
package cn.galnevan.mobile.crm.clientmanager;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSelectOther implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String value;
    public List<SinopecApproveDetailEntry.UIOption> options = new ArrayList<SinopecApproveDetailEntry.UIOption>();

}
