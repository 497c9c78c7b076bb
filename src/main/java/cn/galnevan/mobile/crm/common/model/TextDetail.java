/*
 * Serializable description of a document text: its number and name, plus pdf, image, doc, xls and
 * attachment URLs and an attachment name, each exposed through a plain getter and setter.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class TextDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	
    private String number;
    private String name;
    private String pdfURL;
    private String attacheName;
    private String imgURL;
    private String docURL;
    private String attacheURL;
	/**
	 * Declared apart from the other URLs, but handled the same way.
	 */
	private String xlsURL;
	
	public String getXlsURL() {
		return xlsURL;
	}

	public void setXlsURL(String xlsURL) {
		this.xlsURL = xlsURL;
	}

	public String getAttacheURL() {
		return attacheURL;
	}

	public void setAttacheURL(String attacheURL) {
		this.attacheURL = attacheURL;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getDocURL() {
		return docURL;
	}

	public void setDocURL(String docURL) {
		this.docURL = docURL;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPdfURL() {
		return pdfURL;
	}

	public void setPdfURL(String pdfURL) {
		this.pdfURL = pdfURL;
	}

    public String getAttacheName() {
		return attacheName;
	}

	public void setAttacheName(String attacheName) {
		this.attacheName = attacheName;
	}
	
    @Override
    public String toString() {
        // Only number, name, pdfURL and attacheName appear in the text; the other URLs are left
        // out, and null fields print as "null".
        return "TextDetail [number=" + number + ", name=" + name + ", pdfURL="
                + pdfURL + ", attacheName=" + attacheName + "]";
    }

}
