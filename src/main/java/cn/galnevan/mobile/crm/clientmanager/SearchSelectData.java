/*
 * Serializable holder pairing a list of SearchSelectOther entries with an untyped controls list;
 * both start empty.
 */
package cn.galnevan.mobile.crm.clientmanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSelectData implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<SearchSelectOther> other = new ArrayList<SearchSelectOther>();
    public List<Object> controls = new ArrayList<Object>();

}
