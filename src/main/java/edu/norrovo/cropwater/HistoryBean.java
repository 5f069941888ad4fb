package edu.norrovo.cropwater;

import java.io.Serializable;

/**
 * a history record has this type of "object" where it stores all of the
 * values for a given row.
 */
public class HistoryBean implements Serializable{

	// Implements the Serializable interface.
	private static final long serialVersionUID = 1L;

	// soil capacities.
	private float oneFoot; 
	/**
	 * Per-foot values for depths one to four; the fourth keeps the name fourFeet in its field and
	 * accessors.
	 */
	private float twoFoot;
	private float threeFoot;
	private float fourFeet;
	// measured or sensor reading 1-4
	private float readingOne;
	private float readingTwo;
	private float readingThree;
	private float readingFour;
	// time of the creation of the record.
	private String timestamp;
	/**
	 * Shown under the field name in each history row. Any field added to this class must be
	 * serializable, because the bean is passed as an Intent extra.
	 */
	private String canonicalDate;
	// will hold the fieldID of the associated field.
	private Integer fieldID;

	// current soil capacity
	private float currentCapacity;

	/*
	 * ALL OF OUR GETTERS AND SETTERS
	 */



	public String getCanonicalDate() {
		return canonicalDate;
	}

	public void setCanonicalDate(String cDate) {
		this.canonicalDate = cDate;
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



	public float getFourFeet() {
		return fourFeet;
	}



	public void setFourFeet(float fourFeet) {
		this.fourFeet = fourFeet;
	}



	public float getReadingFour() {
		return readingFour;
	}



	public void setReadingFour(float readingFour) {
		this.readingFour = readingFour;
	}



	/**
	 * Held on its own; nothing in this class derives it from the per-foot values.
	 */
	public float getCurrentCapacity() {
		return currentCapacity;
	}



	public void setCurrentCapacity(float currentCapacity) {
		this.currentCapacity = currentCapacity;
	}

	/**
	 * An Integer, so it stays null until setFieldID is called.
	 */
	public Integer getFieldID() {
		return fieldID;
	}

	public void setFieldID(Integer fieldID) {
		this.fieldID = fieldID;
	}

}
