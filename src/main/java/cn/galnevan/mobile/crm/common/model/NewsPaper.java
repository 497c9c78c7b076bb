/*
 * Serializable news item with id, title, date, image address, summary, author and a detail URL;
 * the no-argument constructor leaves all of them null.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class NewsPaper  implements  Serializable {

    public String id; // 政策的ID
    public String title;
    public String date; // 更新日期
    public String imageAddress;
    public String summary;
    public String author;
    public String detailUrl;

    public NewsPaper(){

    }
}
