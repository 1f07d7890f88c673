/*
 * Holds one warning point's data as a serializable bean with a getter and setter for each field;
 * the xUtils Column and Id annotations let it be stored as a database row keyed by id.
 */
package com.quararex.thunder.tabhostactivity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class WarningPoint implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 7106057251200053142L;

    /**
     * The defaultValue attribute sets this column's default in the xUtils table definition.
     */
    @Column(defaultValue = "areaId")
    private String areaId;
    
    @Column(defaultValue = "parentAreaId") 
	private String parentAreaId;

	/**
	 * Carries no annotation and is false on a new instance.
	 */
	private boolean selected;

	/**
	 * 预警组
	 */
	String warningGroup;

	/**
	 * 预警点半径
	 */
	int warningRedius;

	/**
	 * Returns the boxed field, so it is null until setVirtual is called, and unboxing that null to
	 * boolean throws a NullPointerException.
	 */
	public Boolean isVirtual() {
		return isVirtual;
	}

	public void setVirtual(Boolean isVirtual) {
		this.isVirtual = isVirtual;
	}

	/**
	 * A boxed Boolean, unlike selected, so it can hold null as a third state besides true and
	 * false.
	 */
	@Column(defaultValue = "isVirtual") 
	private Boolean isVirtual;
	
	/**
	 * 工作状态
	 */
	String workingState;
	/**
	 * 工作状态汉化
	 */
	String workingStateValue;

	/**
	 * 取得某一用户对应的id
	 */
	String ownerId;

	/**
	 * 主键id
	 */
	@Id
	String id;

	/**
	 * Separate from id, which is the primary key; setting one never changes the other.
	 */
	String warningPointId;

	/**
	 * 名称可手动重命名
	 */

	String name;

	/**
	 * 安装时间
	 */

	String installationTime;

	/**
	 * An int, so an unset order reads as 0.
	 */
	int displayOrder;

	/**
	 * 经度
	 */

	String longitude;

	/**
	 * 纬度
	 */
	String latitude;

	/**
	 * 连接状态
	 */

	String connectionStatus;

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAreaId() {
		return areaId;
	}

     public void setParentAreaId(String parentAreaId) {
		this.parentAreaId = parentAreaId;
	}
	public String getParentAreaId() {
		return parentAreaId;
	}
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getWarningGroup() {
		return warningGroup;
	}

	public void setWarningGroup(String warningGroup) {
		this.warningGroup = warningGroup;
	}

	/**
	 * A whole-number radius that is 0 until set.
	 */
	public int getWarningRedius() {
		return warningRedius;
	}

	public void setWarningRedius(int warningRedius) {
		this.warningRedius = warningRedius;
	}

	public String getWorkingState() {
		return workingState;
	}

	public void setWorkingState(String workingState) {
		this.workingState = workingState;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getWorkingStateValue() {
		return workingStateValue;
	}

	public void setWorkingStateValue(String workingStateValue) {
		this.workingStateValue = workingStateValue;
	}

	public String getWarningPointId() {
		return warningPointId;
	}

	public void setWarningPointId(String warningPointId) {
		this.warningPointId = warningPointId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInstallationTime() {
		return installationTime;
	}

	public void setInstallationTime(String installationTime) {
		this.installationTime = installationTime;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Returns the coordinate as text, exactly as it was set, with no numeric parsing.
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	String installationPlace;

	public String getInstallationPlace() {
		return installationPlace;
	}

	public void setInstallationPlace(String installationPlace) {
		this.installationPlace = installationPlace;
	}

}
