package cn.galnevan.mobile.crm.workbench;

/**
 * 取消编辑回调
 * 
 */
public interface CancelEditVewLinstener {
	/**取消编辑*/
	public void uppdateCancel();
}
