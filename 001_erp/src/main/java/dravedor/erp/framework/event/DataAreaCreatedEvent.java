/*
 * Event whose source is a data area name, returned by getDataArea.
 */
package dravedor.erp.framework.event;

public class DataAreaCreatedEvent extends ApplicationEvent {

	public DataAreaCreatedEvent(String dataArea) {
		super(dataArea);

	}

	public String getDataArea() {
		return (String) super.getSource();
	}

}
