package com.calravio.demo.utils;

/**
 * Tables indexed by the settings: ACCURACY by Settings.iMinGPSAccuracy, SPEED_UNITS and
 * SPEED_VALUE by Settings.iSpeedType. Index 0 of each is the default.
 */
public class Constants {

	// Metres a fix must move from the last valid one to be recorded
	public static final float[] ACCURACY = { 5f, 10f, 25f, 50f };

	// Factor from m/s: km/h, mph, knots
	public static final double[] SPEED_UNITS = { 3.6, 2.2369363, 1.9438445 };

	// Unit suffix shown after the converted speed
	public static final String[] SPEED_VALUE = { " km/h", " mph", " kn" };
}
