package cn.galnevan.mobile.crm.utils;

/**
 * 网络请求回调接口
 */
public interface NetworkCallback {

    /**
     * 请求成功回调,onException和onSuccess只会执行一个
     * 
     * @param HttpRequestCode 请求码
     * @param result 响应消息
     */
    public void onSuccess(int HttpRequestCode, Object result);

    /**
     * 请求失败回调,onException和onSuccess只会执行一个
     * 
     * @param HttpRequestCode 请求码
     * @param throwable 错误信息
     */
    public void onException(int HttpRequestCode, Throwable throwable);

    /**
     * 是否发出该请求
     * 
     * @return true, 发出该请求, <br>
     *         false, 该请求已执行,不执行
     */
    public boolean isValidate();

}
