package cn.com.welrolix.domain;

/**
 * Plain holder of device properties, every one kept as a string.
 */
public class DeviceInfo {
	public String serialNumber;
	public String bluetoothMAC;
	public String wiFiMAC;
	public String buildVersion;
	public String osVersion;
	public String modelName;
	public String model;
	public String deviceName;
	public String productName;
	public String cpuType;
	public String batteryLevel;
	public String deviceCapacity;
	public String availableDeviceCapacity;
	public String manufacturer;
	public String cellularTechnology;
}
