/*
 * Serializable record of the system name, build number, save-file version and save time, each
 * marked GdProperty, with toString delegated to ObjectUtil.
 */
package option.gad.core.entity;

import java.io.Serializable;

import option.gad.core.util.ObjectUtil;

import option.gad.core.annotation.GdProperty;

/**
 * システム全体の情報<br>
 * どのビルドで保存されたか等を保持する
 *
 */
@GdEntity
public class GdSystemInfo implements Serializable {

	@GdProperty
  public String mSystemName;

	@GdProperty
  public Integer mBuildNumber;

	@GdProperty
  public String mSaveFileVersion;

	@GdProperty
  public String mSaveTime;

	@Override
	public String toString() {
		return ObjectUtil.toString(this);
	}
}
