/*
 * Serializable attachment described by its content type, file name and URL.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * a mail's attachment
 */
public class MailAttachment  implements Serializable {


    public String contentType, name, url;

}
