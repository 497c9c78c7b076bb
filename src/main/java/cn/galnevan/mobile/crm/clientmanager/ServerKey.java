/*
 * Serializable holder for four public string fields: message, serverkey, status and zid.
 */
package cn.galnevan.mobile.crm.clientmanager;

import java.io.Serializable;

public class ServerKey implements Serializable {

    private static final long serialVersionUID = 1L;
    public String message;
    public String serverkey;
    public String status;
    public String zid;

}
