package dravedor.erp.framework.event;

/**
 * The solution name is the event source; delivery is synchronous.
 */
public class SolutionUnLoadedEvent extends ApplicationEvent {

	public SolutionUnLoadedEvent(String solutionName) {
		super(solutionName);
	}

	public String getSolutinName() {
		return (String) super.getSource();
	}
}
