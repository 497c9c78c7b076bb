/*
 * Serializable data holder for a client's open settings: whether comments are allowed, the text,
 * video and voice length limits, and a date string. Each value is a plain String that is set and
 * read through its own accessor pair, with no validation and no shared state.
 */
package cn.galnevan.mobile.crm.im;

import java.io.Serializable;

/**
 * 客户端开通信息类
 */
public class GetUserOpenInfo implements Serializable {

    /**
     * 序列
     */
    private static final long serialVersionUID = 1L;

    /** 是否允许评论 */
    private String IsCloseWord;

    /** 允许输入最多字数 */
    private String TextNumberLimit;

    /** 允许上传最大视频长度 */
    private String VideoSizeLimit;

    /** 允许上传最大语音长度 */
    private String VoiceSizeLimit;
    
    private String NewestDate;

    public String getIsCloseWord() {
        return IsCloseWord;
    }

    public void setIsCloseWord(String isCloseWord) {
        IsCloseWord = isCloseWord;
    }

    /**
     * Limits are kept as the raw strings given, with no parsing or range check, so callers must
     * convert them and handle null or non-numeric text themselves.
     */
    public String getTextNumberLimit() {
        return TextNumberLimit;
    }

    public void setTextNumberLimit(String textNumberLimit) {
        TextNumberLimit = textNumberLimit;
    }

    public String getVideoSizeLimit() {
        return VideoSizeLimit;
    }

    public void setVideoSizeLimit(String videoSizeLimit) {
        VideoSizeLimit = videoSizeLimit;
    }

    public String getVoiceSizeLimit() {
        return VoiceSizeLimit;
    }

    public void setVoiceSizeLimit(String voiceSizeLimit) {
        VoiceSizeLimit = voiceSizeLimit;
    }

	public String getNewestDate() {
		return NewestDate;
	}

	public void setNewestDate(String newestDate) {
		NewestDate = newestDate;
	}
    
}
