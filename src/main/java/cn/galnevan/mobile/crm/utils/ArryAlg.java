/*
 * Finds the smallest and the largest value in a list of doubles in a single pass and returns both
 * as a Pair.
 */
package cn.galnevan.mobile.crm.utils;

import java.util.List;

/**
 * 数组算法
 */
public class ArryAlg {

	/** 一对数：最小值与最大值 */
	public static class Pair {
		private final double first;
		private final double second;

		public Pair(double first, double second) {
			this.first = first;
			this.second = second;
		}

		public double getFirst() {
			return first;
		}

		public double getSecond() {
			return second;
		}
	}

	/** 列表的最小值（first）与最大值（second） */
	public static Pair minmax(List<Double> values) {
		// An empty list yields (Double.MAX_VALUE, -Double.MAX_VALUE), that is, min greater than
		// max, so callers should check for this. A null element throws when it is unboxed.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (double v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return new Pair(min, max);
	}
}
