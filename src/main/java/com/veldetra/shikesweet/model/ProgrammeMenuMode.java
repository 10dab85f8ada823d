package com.veldetra.shikesweet.model;

/**
 * A row of the programme-settings menu: a MenuMode (icon, icon colour, intent) with a title,
 * description, optional section header, version and update mark.
 */
public class ProgrammeMenuMode extends MenuMode {
	private String title;
	private String description;
	/** non-null: a section header is shown above the row */
	private String subTitle;
	private String versionName;
	private boolean update;
	private boolean showLine;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isShowLine() {
		return showLine;
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}
}
