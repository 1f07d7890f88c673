/*
 * Immutable curve sample, set once by the constructor; for example, time 3600 is 01:00.
 */
package com.quararex.thunder.otheractivity;

/**
 * 曲线上的一个采样：当天的秒数和值
 */
public class TimeValue {
	private int time;
	private float value;

	public TimeValue(int time, float value) {
		this.time = time;
		this.value = value;
	}

	public int getTime() {
		return time;
	}

	public float getValue() {
		return value;
	}
}
