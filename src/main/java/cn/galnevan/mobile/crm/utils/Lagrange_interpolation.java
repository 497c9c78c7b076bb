/*
 * Evaluates the Lagrange polynomial through given points at target x values, rounding each result
 * to nine decimals.
 */
package cn.galnevan.mobile.crm.utils;

import java.math.BigDecimal;

public class Lagrange_interpolation {
	// 保留小数位数
	private static final int RETAIN_PRECISION = 9;

	// 用拉格朗日差值方法估算插值点的函数值
	// 输入参数说明： X[]为已知插值点的X坐标， Y[]为已知插值点的Y坐标， X0[]为待求插值点的X坐标
	public static double[] Lag_method(double[] X, double[] Y, double[] X0) {
		
		// Each target costs m squared steps; X values must be distinct, or the infinity or NaN
		// produced makes the rounding step throw NumberFormatException.
		int i, j, k, m = X.length, n = X0.length; // 取X轴、待求插值点的坐标数据的长度,m为循环所需次数
		double temp, s;

		double[] Y0 = new double[n];

		for (i = 0; i < n; i++) {
			s = 0;
			for (j = 0; j < m; j++) {
				temp = 1;
				for (k = 0; k < m; k++) {
					if (j != k)
						temp = (X0[i] - X[k]) * temp / (X[j] - X[k]);
				}
				temp = temp * Y[j];
				s += temp;
			}
			// 用拉格朗日插值多项式估算插值点函数值，算出单个数值的表达式，然后中间将数值的分子合并
			// 然后分母再和系数一起除，分子也一起相乘。直到计算出的数值为最终数值
			s = doubleRoundTo10Digits(s, RETAIN_PRECISION);
			Y0[i] = s;
		}
		return Y0; // 返回的Y0[]包含插值点函数值
	}

	/*
	 * 保留小数位数
	 */
	public static double doubleRoundTo10Digits(double d, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Rounding works on the printed decimal form, so 2.0000000005 becomes 2.000000001 with
		// scale 9.
		BigDecimal b = new BigDecimal(Double.toString(d));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
