/*
 * Holds one history record as plain values: field name, soil type, GPS text, a canonical date and
 * a timestamp as strings, plus three float depth values and three float readings. Each has a
 * getter and setter with no checks or derived values.
 */
package edu.norrovo.cropwater;

public class History {

	/**
	 * With no constructor, strings start as null and floats as 0.0f until their setters run.
	 */
	private String fieldName;
	private String soilType;
	private String canonicalDate;
	private String gpsCoord;
	private float oneFoot;
	private float twoFoot;
	private float threeFoot;
	private String timestamp;
	
	/**
	 * There are three readings to match the three depth values; this record has no fourth depth.
	 */
	private float readingOne;
	private float readingTwo;
	private float readingThree;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getSoilType() {
		return soilType;
	}

	public void setSoilType(String soilType) {
		this.soilType = soilType;
	}

	public String getCanonicalDate() {
		return canonicalDate;
	}

	public void setCanonicalDate(String canonicalDate) {
		this.canonicalDate = canonicalDate;
	}

	public float getOneFoot() {
		return oneFoot;
	}

	public void setOneFoot(float oneFoot) {
		this.oneFoot = oneFoot;
	}

	public float getTwoFoot() {
		return twoFoot;
	}

	public void setTwoFoot(float twoFoot) {
		this.twoFoot = twoFoot;
	}

	public float getThreeFoot() {
		return threeFoot;
	}

	public void setThreeFoot(float threeFoot) {
		this.threeFoot = threeFoot;
	}

	public float getReadingOne() {
		return readingOne;
	}

	public void setReadingOne(float readingOne) {
		this.readingOne = readingOne;
	}

	public float getReadingTwo() {
		return readingTwo;
	}

	public void setReadingTwo(float readingTwo) {
		this.readingTwo = readingTwo;
	}

	public float getReadingThree() {
		return readingThree;
	}

	public void setReadingThree(float readingThree) {
		this.readingThree = readingThree;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getGpsCoord() {
		return gpsCoord;
	}

	public void setGpsCoord(String gpsCoord) {
		this.gpsCoord = gpsCoord;
	}

}
