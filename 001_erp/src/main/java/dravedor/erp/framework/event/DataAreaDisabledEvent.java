/*
 * Event whose source is a data area name, returned by getDataArea.
 */
package dravedor.erp.framework.event;

public class DataAreaDisabledEvent extends ApplicationEvent {

	public DataAreaDisabledEvent(String dataArea) {
		super(dataArea);

	}

	public String getDataArea() {
		return (String) super.getSource();
	}

}
