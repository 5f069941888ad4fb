package edu.norrovo.cropwater;

import java.io.Serializable;

/**
 * a field record has this type of "object" where it stores all of the
 * values for a given row of the Field table.
 */
public class FieldBean implements Serializable{

	// Implements the Serializable interface, as the bean is passed as an Intent extra.
	private static final long serialVersionUID = 1L;

	// the fieldId of the field, null until set.
	private Integer fieldID;
	private String fieldName;
	private String soilType;
	// number of sensors (depths) read in this field.
	private int numOfSensors;
	// "lat,long" or "N/A".
	private String gpsCoord;

	public Integer getFieldID() {
		return fieldID;
	}

	public void setFieldID(Integer fieldID) {
		this.fieldID = fieldID;
	}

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

	public int getNumOfSensors() {
		return numOfSensors;
	}

	public void setNumOfSensors(int numOfSensors) {
		this.numOfSensors = numOfSensors;
	}

	public String getGpsCoord() {
		return gpsCoord;
	}

	public void setGpsCoord(String gpsCoord) {
		this.gpsCoord = gpsCoord;
	}

}
