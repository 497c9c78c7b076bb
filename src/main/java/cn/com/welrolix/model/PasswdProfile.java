/*
 * Holds all nine policy values as strings; the class itself does no parsing or range checks.
 */
package cn.com.welrolix.model;

/**
 * 密码策略（服务器下发的配置文件）
 */
public class PasswdProfile {
	public String allowSimple;
	public String requireAlphanumeric;
	public String minLength;
	public String minComplexChars;
	public String maxPINAgeInDays;
	public String maxInactivity;
	public String maxFailedAttempts;
	public String pinHistory;
	public String maxGracePeriod;
}
