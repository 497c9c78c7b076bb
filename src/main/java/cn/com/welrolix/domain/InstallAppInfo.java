package cn.com.welrolix.domain;

/**
 * Plain holder for one installed app's id, name, version and sizes.
 */
public class InstallAppInfo {
	public String identifier;
	public String name;
	public String version;
	public String bundleSize;
	public String dynamicSize;
}
