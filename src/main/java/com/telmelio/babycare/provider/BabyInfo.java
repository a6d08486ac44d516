/*
 * A plain mutable holder for one baby record, filled by the long constructor or the setters and
 * read through the getters; no method checks or converts a value.
 */
package com.telmelio.babycare.provider;

import com.telmelio.babycare.provider.EnumManager.Gender;
import com.telmelio.babycare.provider.EnumManager.RecordStatus;

/**
 * Holds one row of the baby_info table (columns BabyCareSQLiteOpenHelper.BabyInfo_*).
 */
public class BabyInfo {

	/**
	 * Not generated here: the value is whatever the constructor or setBabyID is given.
	 */
	private int babyID;
	private String babyName;
	private long birthDate;
	/**
	 * gender and recordStatus are EnumManager enums and may be null.
	 */
	private Gender gender;
	private long createTime;
	private long updateTime;
	private String imgUri;
	/**
	 * weight and height are floats with no unit fixed by this class.
	 */
	private float weight;
	private float height;
	private String note;
	/**
	 * Kept as text, and nothing here parses it.
	 */
	private String localTimeZone;
	private String createOperate;
	private String updateOperate;
	private RecordStatus recordStatus;
	private long dueDate;
	private String other1;
	private String other2;

	/**
	 * Leaves every field at its Java default: 0 for numbers, and null for strings, gender and
	 * recordStatus.
	 */
	public BabyInfo() {

	}

	/**
	 * Sets every field except other1 and other2. Many parameters share a type, so swapped
	 * arguments such as createTime and updateTime, or weight and height, compile without warning.
	 */
	public BabyInfo(int babyID, String babyName, long birthDate, Gender gender,
			long createTime, long updateTime, String imgUri, float weight,
			float height, String note, String localTimeZone,
			String createOperate, String updateOperate,
			RecordStatus recordStatus, long dueDate) {
		this.babyID = babyID;
		this.babyName = babyName;
		this.birthDate = birthDate;
		this.gender = gender;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.imgUri = imgUri;
		this.weight = weight;
		this.height = height;
		this.note = note;
		this.localTimeZone = localTimeZone;
		this.createOperate = createOperate;
		this.updateOperate = updateOperate;
		this.recordStatus = recordStatus;
		this.dueDate = dueDate;
	}

	public int getBabyID() {
		return babyID;
	}

	public void setBabyID(int babyID) {
		this.babyID = babyID;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public long getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getImgUri() {
		return imgUri;
	}

	public void setImgUri(String imgUri) {
		this.imgUri = imgUri;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLocalTimeZone() {
		return localTimeZone;
	}

	public void setLocalTimeZone(String localTimeZone) {
		this.localTimeZone = localTimeZone;
	}

	public String getCreateOperate() {
		return createOperate;
	}

	public void setCreateOperate(String createOperate) {
		this.createOperate = createOperate;
	}

	public String getUpdateOperate() {
		return updateOperate;
	}

	public void setUpdateOperate(String updateOperate) {
		this.updateOperate = updateOperate;
	}

	public RecordStatus getRecordStatus() {
		return recordStatus;
	}

	/**
	 * The only setter for recordStatus, under this name.
	 */
	public void setRecordStatu(RecordStatus recordStatus) {
		this.recordStatus = recordStatus;
	}

	/**
	 * dueDate has no setter, so it can only be given through the long constructor.
	 */
	public long getDueDate() {
		return dueDate;
	}

	public String getOther1() {
		return other1;
	}

	public String getOther2() {
		return other2;
	}
}
