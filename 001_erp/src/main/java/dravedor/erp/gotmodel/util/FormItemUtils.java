/*
 * Builds the argument for refreshing a radio control from an enum node. Each enum item becomes a
 * horizontal radio item keyed by its id and label, an optional "all" item can follow, and the
 * result is packed under the SET_DATA operation.
 */
package dravedor.erp.gotmodel.util;

import dravedor.erp.gotmodel.form.plugins.radio.RadioLayout;
import dravedor.erp.gotmodel.form.plugins.radio.RadioRefreshArg;
import dravedor.erp.gotmodel.form.plugins.radio.RadioSetDataArg;
import dravedor.erp.gotmodel.gotnode.GOT_Enum;

import java.util.List;

public abstract class FormItemUtils {

	/**
	 * 根据{@link GOT_Enum}构建Radio控件的刷新参数
	 * 
	 * @param allItem
	 *            是否增加一个【全部】选项
	 */
	public static RadioRefreshArg buildRadioRefreshArg(GOT_Enum gotEnum, boolean allItem) {
		List<GOT_Enum.GOT_EnumItem> items = gotEnum.getEnumItems();
		RadioRefreshArg refreshArg = new RadioRefreshArg();
		RadioSetDataArg setRadioDataArg = new RadioSetDataArg();
		//默认生成水平排列的RadioItem组
		setRadioDataArg.setLayout(RadioLayout.horizontal);
		// Items are added in the enum's own order, so the optional "all" item always comes last.
		for (GOT_Enum.GOT_EnumItem enumItem : items) {
			setRadioDataArg.addItem(enumItem.getId(), enumItem.getLabel());
		}

		if (allItem) {
			//增加一节点【全部】选项
			setRadioDataArg.addItem("00000", "全部");
		}
		
		refreshArg.opr = "SET_DATA";
		refreshArg.arg = setRadioDataArg;
		return refreshArg;
	}

}
