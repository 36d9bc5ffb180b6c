/*
 * Declares a FROM-to-TO conversion and two hooks over the source, the second also given the
 * result, each named through Reflectable.
 */
package option.gad.core.dxo;

import jp.kitec.lib.annotation.Reflectable;

public interface GdObjectConvertLogic<FROM, TO> {

	@Reflectable(name = "convert")
	public TO convert(final FROM from);

	@Reflectable(name = "repairBefore")
  public void repairBefore(final FROM from);

	@Reflectable(name = "repairAfter")
  public void repairAfter(final FROM from, final TO to);
}
