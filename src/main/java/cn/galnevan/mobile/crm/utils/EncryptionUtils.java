/*
 * Derives a numeric master value from stored points by Lagrange interpolation and uses it to store
 * and recover key material. saveData runs with a server response: it RSA-decrypts it and saves
 * fixed x values with the client's own x5 and x10 through ListDataLogic, plus a y list through
 * UserInfoSpUtils. It then derives the value and stores the AES key, sign key, client private key
 * and server public key encrypted under it. calculateNumber repeats the derivation later and
 * decrypts those stored values back into Constants, so it needs saveData to have succeeded first.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;

import cn.galnevan.mobile.crm.clientmanager.MainKey;
import cn.galnevan.mobile.crm.constants.Constants;

import java.util.List;

public class EncryptionUtils {
	double[] arrBasex={2678,2789, 5902, 3389, 1902,6289, 2902, 1111,2325};//X轴数据
	double[] arrBasey={3456,7275, 8982, 6388, 9908, 7741, 8963, 4452,5319};//Y轴数据
	
	/**
	 * Parses three (x, y) points and the target x as doubles, so non-numeric text throws
	 * NumberFormatException, and returns the interpolated y as text; points (0,1),(1,3),(2,7) at
	 * x=3 give 13.0.
	 */
	public static String Lagrange_Main(String x1,String y1,String x2,String y2,String x5,String y5,String x){
		double[] X={Double.parseDouble(x1),Double.parseDouble(x2),Double.parseDouble(x5)}; //X轴数据
		double[] Y={Double.parseDouble(y1),Double.parseDouble(y2),Double.parseDouble(y5)}; //Y轴数据
		double[] X0=new double[] {Double.parseDouble(x)}; //插值点
		System.currentTimeMillis(); //记录开始时间
		double[] Y0_Lagrange= Lagrange_interpolation.Lag_method(X,Y,X0); //拉格朗日插值
		System.currentTimeMillis(); //记录结束时间
		return Y0_Lagrange[0]+"";
	}
	
	/**
	 * 保存分配的保险值
	 * @param mContext
	 * @param result
	 */
	public static boolean saveData(Context mContext,String result){
		// Any failure, from decryption or parsing to a bad index below, is caught and reported as
		// false.
		try {
			// 解析的密钥自行分配
			byte[] data = RSAUtils.decryptByPrivateKey(
                    Base64Utils.decode(result),
                    Constants.clientprivatekey);
            String Json = new String(data, "UTF-8");
			MainKey ma = DataParseJsonUtil.getMianDataFromJson(Json);

			
			// 保存当前随机值
			ListDataLogic su = new ListDataLogic(mContext);
			double[] X00 = { 2678, 2789, 5902, 3389, 1902, 6289, 2902,1111, 2325 };
			su.insertData(UserInfoSpUtils.getUserID(), "2678", "2789", "5902",
					"3389", "5678", "1902", "6289", "2902", "1111", "2325",
					"1234");

			// 保存客户自己的值，先保存在手机
			su.updateDailyExpress(UserInfoSpUtils.getUserID(), ma.x5, ma.x10);
			
            // 保险Y
			double[] Y00 = { 3456, 7275, 8982, 6388, 9908, 7741, 8963,4452, 5319 };

			// Split on commas this list has eleven entries, with ma.y5 at index 4 and ma.y10 at
			// index 10, which the lookups below rely on.
			UserInfoSpUtils.saveY("3456, 7275, 8982, 6388,"
					+ ma.y5 + ",9908, 7741,8963, 4452, 5319,"
					+ ma.y10);
			

			List<String> lt = AESUtils.getNumbers(
					UserInfoSpUtils.getPublicKey());
			
			
			String key = "";
			String key1 = lt.get(0);
			int j = 1;
			// key1 is the first number; key becomes the last number that differs from it, scanning
			// backwards. Example: [3,5,3] gives key1 3 and key 5. If all are equal key stays empty
			// and Integer.valueOf throws.
			for (int i = 0; i < lt.size(); i++) {
				if (!key1.equals(lt.get(lt.size() - j))) {
					key = lt.get(lt.size() - j);
					break;
				}
				j++;
			}
			

			// 由 x 查 y
			String y = UserInfoSpUtils.getY();
			String[] y_arr = y.split(",");

			// Both numbers must be indices 0 to 10 into the y list.
			String a1 = y_arr[Integer.valueOf(key1)];
			String a2 = y_arr[Integer.valueOf(key)];
			String a3 = y_arr[4];

			// 由y查x
			String x1 = "";
			String x2 = "";
			String x3 = "";
			String x4 = "";
			
			x1 = su.select_data(UserInfoSpUtils.getUserID(),Integer.valueOf(key1));
			x2 = su.select_data(UserInfoSpUtils.getUserID(), Integer.valueOf(key));
			x3 = su.select_data(UserInfoSpUtils.getUserID(), 4);
			x4 = su.select_data(UserInfoSpUtils.getUserID(), 10);
			
			// 密钥
			Constants.mainNumber=AESUtils.getKeyContent(EncryptionUtils.Lagrange_Main(x1, a1,
					x2, a2, x3,a3,x4));
			// 存储 AES的key
			UserInfoSpUtils.saveAESKey(AESUtils.encode(ma.encryption,Constants.mainNumber));
			// 存储 sign的key
			UserInfoSpUtils.saveAESSignKey(AESUtils.encode(ma.sign,Constants.mainNumber));
			// 存储客户端的私钥
			UserInfoSpUtils.savePrivateKey(AESUtils.encode(Constants.clientprivatekey,Constants.mainNumber));
			// 存储服务端的公钥
			UserInfoSpUtils.saveServerPublicKey(AESUtils.encode(Constants.serverkey,Constants.mainNumber));

			Constants.aeskey = ma.encryption;
			Constants.aesSignkey = ma.sign;
			
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 计算秘钥
	 * @param mContext
	 * @throws Exception 
	 */
	public static void calculateNumber(Context mContext) throws Exception {
		// Must see the same public key, y list and stored rows as saveData did, or the derived
		// value differs from the one the stored keys were encrypted under.
		List<String> lt = AESUtils.getNumbers(UserInfoSpUtils.getPublicKey());
		String key = "";
		String key1 = lt.get(0);
		int j = 1;
		for(int i = 0;i<lt.size();i++){
			if(!key1.equals(lt.get(lt.size()-j))){
				key = lt.get(lt.size()-j);
				break;
			}
			j++;
		}
		
		//由  x 查 y
		String y = UserInfoSpUtils.getY();
		String[] y_arr = y.split(",");
		
		String a1 = y_arr[Integer.valueOf(key1)];
		String a2 = y_arr[Integer.valueOf(key)];
		String a3 = y_arr[4];
		
		//由y查x
		ListDataLogic su = new ListDataLogic(mContext);
		String x1 = "",x2 = "",x3 = "",x4 = "";
		
		x1 = su.select_data(UserInfoSpUtils.getUserID(), Integer.valueOf(key1));
		x2 = su.select_data(UserInfoSpUtils.getUserID(), Integer.valueOf(key));
		x3 = su.select_data(UserInfoSpUtils.getUserID(), 4);
		x4 = su.select_data(UserInfoSpUtils.getUserID(), 10);
		
		// 密钥
		String mianKeyString=EncryptionUtils.Lagrange_Main(x1, a1, x2, a2, x3,a3,x4);
		Constants.mainNumber=AESUtils.getKeyContent(mianKeyString);
		// 获取服务端公钥
		Constants.serverkey=AESUtils.aesDecryptByBytes(UserInfoSpUtils.getServerPublicKey(),Constants.mainNumber);
		// 获取客户端私钥
		Constants.clientprivatekey=AESUtils.aesDecryptByBytes(UserInfoSpUtils.getPrivateKey(), Constants.mainNumber);
		// 获取服务端生成的AESkey
		Constants.aeskey=AESUtils.aesDecryptByBytes(UserInfoSpUtils.getAESKey(), Constants.mainNumber);
		// 获取 签名AESkey
		Constants.aesSignkey=AESUtils.aesDecryptByBytes(UserInfoSpUtils.getAESSignKey(), Constants.mainNumber);
	}
}
